/*
 * List adapter that shows one folder name per row, with alternating dark backgrounds. The list
 * passed to the constructor is held directly, so later changes to it show up on the next redraw.
 */
package zenlera.com.reproductormusica.interfaz;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.R;

public class adaptadoelimcar extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    int i=0;
    private List<String> carpetas = new ArrayList<String>();


    public adaptadoelimcar(Context context, List carpetas) {
        this.context =  context;
        this.carpetas = carpetas;
    }
    @Override
    public int getCount() {
        return carpetas.size();
    }

    @Override
    public Object getItem(int k) {
        return null;
    }

    @Override
    public long getItemId(int k) {
        return 0;
    }

    /**
     * Inflates a new row on every call instead of reusing view, so getItem and getItemId are not
     * needed for display. Even positions get the lighter grey, odd positions the darker one.
     */
    @Override
    public View getView(int k, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.itemlista2, viewGroup, false);


        TextView nombretema = itemView.findViewById(R.id.titulolista2);
        LinearLayout linearlista = itemView.findViewById(R.id.linearitem2);

        nombretema.setText(carpetas.get(k));
        if((k % 2) ==0){linearlista.setBackgroundColor(Color.parseColor("#444444"));}
        if((k % 2) ==1){linearlista.setBackgroundColor(Color.parseColor("#333333"));}

        return itemView;
    }

}
