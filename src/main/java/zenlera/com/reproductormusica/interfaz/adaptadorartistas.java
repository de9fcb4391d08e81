/*
 * List adapter for artist rows: the name, or MainActivity.desconocido when the name is null or
 * empty, and the song count in parentheses. The artist currently playing is highlighted in orange;
 * other rows alternate two greys by parity. The artist list is held directly, not copied.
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

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.artista;

public class adaptadorartistas extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    int i=0;
    private List<artista> artistas = new ArrayList<artista>();


    public adaptadorartistas(Context context, List artistas) {
        this.context =  context;
        this.artistas = artistas;
    }
    @Override
    public int getCount() {
        return artistas.size();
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
     * Inflates a new row on each call. The orange highlight comes from the artist's isEstaEnRepro
     * and replaces the parity colour.
     */
    @Override
    public View getView(int k, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.itemlista2, viewGroup, false);


        TextView nombretema = itemView.findViewById(R.id.titulolista2);
        TextView canciones =  itemView.findViewById(R.id.datos2);
        LinearLayout linearlista = itemView.findViewById(R.id.linearitem2);

        nombretema.setText(siesnull(artistas.get(k).getNombre()));
        if(artistas.get(k).isEstaEnRepro()) {linearlista.setBackgroundColor(Color.parseColor("#FE9A2E"));}
        else{
            if((k % 2) ==0){linearlista.setBackgroundColor(Color.parseColor("#444444"));}
            if((k % 2) ==1){linearlista.setBackgroundColor(Color.parseColor("#333333"));}}
        canciones.setText("(" + artistas.get(k).getTemas().size() + ")");

        return itemView;
    }

    /**
     * Treats null and the empty string alike; any other text, even blank spaces, is shown as it
     * is.
     */
    public String siesnull(String d)
    {
        if(d == null || d.equalsIgnoreCase("")){return MainActivity.desconocido;}
        else{return d;}
    }
}
