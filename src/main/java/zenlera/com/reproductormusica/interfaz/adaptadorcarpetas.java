/*
 * Folder-picker adapter driven by three parallel lists: folder names, selection flags and song
 * counts, all read at the same index. A row whose flag is "si" is highlighted in orange; other
 * rows alternate greys. Names are cut to 20 characters.
 */
package zenlera.com.reproductormusica.interfaz;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.R;

public class adaptadorcarpetas extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    int i=0;
    private List<String> carpetas = new ArrayList<String>();
    private List<String> isSelec= new ArrayList<String>();
    private List<String> cantCanciones = new ArrayList<String>();

    public adaptadorcarpetas(Context context, List carpetas, List isSelec, List cantidadCanciones) {
        this.context =  context;
        this.carpetas = carpetas;
        this.isSelec = isSelec;
        this.cantCanciones=cantidadCanciones;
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
     * The icon is always the folder drawable. isSelec and cantCanciones must be at least as long
     * as carpetas, or get(k) throws.
     */
    @Override
    public View getView(int k, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.itemlistaalbum, viewGroup, false);

        TextView nombretema = itemView.findViewById(R.id.titulolistaalb);

        TextView canciones = itemView.findViewById(R.id.datosalb);
        LinearLayout linearlista = itemView.findViewById(R.id.linearitemalb);
        ImageView icono = itemView.findViewById(R.id.albumview);

        icono.setImageResource(R.drawable.carpeta);

        nombretema.setText(abrevianombretema(carpetas.get(k)));
        canciones.setText("(" +cantCanciones.get(k) +")");
        // Only the exact string "si" counts as selected; any other value gets the parity colour.
        if(isSelec.get(k).equals("si")) {linearlista.setBackgroundColor(Color.parseColor("#FE9A2E"));}
        else{
            if((k % 2) ==0){linearlista.setBackgroundColor(Color.parseColor("#444444"));}
            if((k % 2) ==1){linearlista.setBackgroundColor(Color.parseColor("#333333"));}}


        return itemView;
    }

    /**
     * More than 20 characters gives the first 20 plus "...", for example a 30-character name
     * becomes 23 characters long.
     */
    public String abrevianombretema(String t){
        if(t.length()>20){t=t.substring(0,20)+"...";}
        return t;
    }


}
