/*
 * Library folder browser adapter over three parallel lists of names, flags and counts, read at the
 * same index. Here the flag "si" marks a music-file entry, drawn with a file icon and no count.
 * Other entries are drawn as folders with their song count. Names are cut to 25 characters, and
 * the row colour depends only on parity.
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

public class adaptadorcarpetasBib extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    int i=0;
    private List<String> carpetas = new ArrayList<String>();
    private List<String> isSelec= new ArrayList<String>();
    private List<String> cantCanciones = new ArrayList<String>();

    public adaptadorcarpetasBib(Context context, List carpetas, List isSelec, List cantCanciones) {
        this.context =  context;
        this.carpetas = carpetas;
        this.isSelec = isSelec;
        this.cantCanciones=cantCanciones;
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
     * A new row is inflated on each call. The count list is only read for non-"si" rows, but all
     * three lists are indexed by the same k.
     */
    @Override
    public View getView(int k, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.itemlistaalbum, viewGroup, false);


        TextView nombretema = itemView.findViewById(R.id.titulolistaalb);
        TextView canciones = itemView.findViewById(R.id.datosalb);
        LinearLayout linearlista = itemView.findViewById(R.id.linearitemalb);
        ImageView icono = itemView.findViewById(R.id.albumview);

        nombretema.setText(abrevianombretema(carpetas.get(k)));
        // For "si" rows the count text is never set, so the layout's own default text stays.
        if(isSelec.get(k).equals("si")){
                icono.setImageResource(R.drawable.archmusica);
        }else{
                icono.setImageResource(R.drawable.carpeta);
                canciones.setText("(" +cantCanciones.get(k) +")");
        }


        // Unlike the other folder adapter, a "si" flag does not change the background here.
        if((k % 2) ==0){linearlista.setBackgroundColor(Color.parseColor("#444444"));}
        if((k % 2) ==1){linearlista.setBackgroundColor(Color.parseColor("#333333"));}


        return itemView;
    }

    /**
     * The limit here is 25 characters: a 30-character name becomes its first 25 characters plus
     * "...".
     */
    public String abrevianombretema(String t){
        if(t.length()>25){t=t.substring(0,25)+"...";}
        return t;
    }


}
