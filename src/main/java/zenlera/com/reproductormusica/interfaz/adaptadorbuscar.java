/*
 * Search-result adapter that mixes two kinds of rows in one list of Tema objects. An entry whose
 * route is exactly "m" is drawn as a header row with its own layout; every other entry is drawn as
 * a song with title, duration, artist and album. Which layout is used is decided per row, on each
 * getView call.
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
import zenlera.com.reproductormusica.logica.Tema;

public class adaptadorbuscar  extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    int i=0;
    private List<Tema> temas = new ArrayList<Tema>();


    public adaptadorbuscar(Context context, List temas) {
        this.context =  context;
        this.temas = temas;
    }
    @Override
    public int getCount() {
        return temas.size();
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
     * A new view is inflated per call from one of two layouts, so convertView is not used. This
     * also means rows of the two kinds never receive a recycled view of the other kind.
     */
    @Override
    public View getView(int k, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;

        // Entries with route "m" are headers rather than songs
        if(!temas.get(k).getRuta().equals("m")) {
            itemView = inflater.inflate(R.layout.itemlista, viewGroup, false);

            TextView nombretema = itemView.findViewById(R.id.titulolista);
            TextView nombreartista = itemView.findViewById(R.id.artistalista);
            LinearLayout linearlista = itemView.findViewById(R.id.linearitem);
            TextView duracion = itemView.findViewById(R.id.txduracion);

            nombretema.setText(temas.get(k).getNombre());
            duracion.setText(temas.get(k).getDuracion());
            // The alternating colours count header rows too, since parity uses the list position
            // k.
            if ((k % 2) == 0) { linearlista.setBackgroundColor(Color.parseColor("#444444"));}
            else if ((k % 2) == 1){linearlista.setBackgroundColor(Color.parseColor("#333333"));}

            // Artist and album each fall back to MainActivity.desconocido on their own, for
            // example "Artist - desconocido".
            nombreartista.setText(siesnull(temas.get(k).getArtista()) +" - "+ siesnull(temas.get(k).getAlbum()));
        }
        else
        {
            itemView = inflater.inflate(R.layout.itembusqueda, viewGroup, false);
            TextView nombretema = itemView.findViewById(R.id.titulolista2);
            TextView canciones =  itemView.findViewById(R.id.datos2);

            nombretema.setText(temas.get(k).getNombre());
            // On header rows the artista field is shown as the number in parentheses, with no null
            // check.
            canciones.setText("(" + temas.get(k).getArtista() + ")");
        }


        return itemView;
    }

    public String siesnull(String d)
    {
        if(d == null|| d.equalsIgnoreCase("")){return MainActivity.desconocido;}
        else{return d;}
    }


}
