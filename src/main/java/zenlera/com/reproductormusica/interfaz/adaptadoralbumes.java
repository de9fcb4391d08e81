/*
 * List adapter for album rows. Each row shows the album's cover from biblioteca.bma, its name
 * shortened to 20 characters, its first song's artist and its song count. Rows of the album
 * currently in playback are highlighted; all other rows alternate two greys. The album list is
 * held directly, not copied.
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
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.album;

public class adaptadoralbumes extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    int i=0;
    private List<album> albumes = new ArrayList<album>();


    public adaptadoralbumes(Context context, List albumes) {
        this.context =  context;
        this.albumes = albumes;
    }
    @Override
    public int getCount() {
        return albumes.size();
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
     * A new row is inflated on every call. biblioteca.bma is read at the same index k as the album
     * list, so that array must be at least as long as the list; a null entry leaves the layout's
     * default image.
     */
    @Override
    public View getView(int k, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.itemlistaalbum, viewGroup, false);

        TextView nombretema = itemView.findViewById(R.id.titulolistaalb);
        TextView datoextra = itemView.findViewById(R.id.titulolistaalb2);
        TextView canciones = itemView.findViewById(R.id.datosalb);
        LinearLayout linearlista = itemView.findViewById(R.id.linearitemalb);
        ImageView caratula = itemView.findViewById(R.id.albumview);


        if(biblioteca.bma[k]!=null)
        {caratula.setImageBitmap(biblioteca.bma[k]);}

        nombretema.setText(abrevianombretema(albumes.get(k).getNombre()));
        String art="";
        List<Tema> li = new ArrayList<Tema>();
        // The artist shown is taken from the album's first song, so every album needs at least one
        // song or get(0) throws.
        li = albumes.get(k).getTemas();
        art=li.get(0).getArtista();
        datoextra.setText(art);
        // The playback highlight takes precedence over the alternating greys.
        if(albumes.get(k).isEstaEnRepro()) {linearlista.setBackgroundColor(Color.parseColor("#FE9A2E"));}
        else{
            if((k % 2) ==0){linearlista.setBackgroundColor(Color.parseColor("#444444"));}
            if((k % 2) ==1){linearlista.setBackgroundColor(Color.parseColor("#333333"));}}
        canciones.setText("(" + albumes.get(k).getTemas().size() + ")");

        return itemView;
    }

    /**
     * Names longer than 20 characters keep their first 20 and get "..." added, so a 25-character
     * name becomes 23 characters long; shorter names are returned unchanged.
     */
    public String abrevianombretema(String t){
        if(t.length()>20){t=t.substring(0,20)+"...";}
        return t;
    }


}
