/*
 * Fills itemlista rows from a list of Tema objects, showing title, duration and artist. Any Tema
 * whose isEstaEnRepro is true gets the highlight background. The other rows alternate between two
 * backgrounds by even or odd position. The artist passes through siesnull, so a missing artist
 * shows MainActivity.desconocido. The list passed in is the same object the adapter reads on every
 * getCount and getView.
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

public class adaptadorlista extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<Tema> temas = new ArrayList<Tema>();
    int i = 0;

    /**
     * The list is raw, so its elements must be Tema instances or reading them in getView fails
     * with a ClassCastException.
     */
    public adaptadorlista(Context context, List lista) {
        this.context = context;
        temas = lista;

    }

    @Override
    public int getCount() {
        return temas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(final int posicion, View reusado, ViewGroup mipadre) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.itemlista, mipadre, false);


        TextView nombre_tema = rowView.findViewById(R.id.titulolista);
        TextView artista_tema = rowView.findViewById(R.id.artistalista);
        TextView txduracion = rowView.findViewById(R.id.txduracion);
        LinearLayout item = rowView.findViewById(R.id.linearitem);

        // The title and duration are shown as returned; only the artist further down gets the
        // fallback for null or empty values.
        nombre_tema.setText(temas.get(posicion).getNombre());
            txduracion.setText(temas.get(posicion).getDuracion());


        // The highlight takes precedence over striping. A playing Tema at position 3 gets the
        // highlight, while a non-playing one at position 3 gets resto 1 and the second stripe
        // color.
        if (temas.get(posicion).isEstaEnRepro()){
            item.setBackgroundColor(Color.parseColor("#FE9A2E"));
        } else {
            int resto = posicion % 2;
            if (resto == 0) {
                item.setBackgroundColor(Color.parseColor("#444444"));
            }
            if (resto == 1) {
                item.setBackgroundColor(Color.parseColor("#333333"));
            }

        }


        artista_tema.setText(siesnull(temas.get(posicion).getArtista()));

        return rowView;
    }

    /**
     * Null or "" becomes MainActivity.desconocido; any other value, including blanks, is returned
     * as is.
     */
    public String siesnull(String param) {
        String respuesta = null;
        if (param == null || param.equalsIgnoreCase("")) {
            respuesta = MainActivity.desconocido;
        } else {
            respuesta = param;
        }
        return respuesta;
    }
}
