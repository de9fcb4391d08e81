/*
 * Shows a list of genero objects as itemlista2 rows, each with the genre name and the number of
 * its temas in parentheses. A null or empty name is replaced by MainActivity.desconocido through
 * siesnull, and row backgrounds alternate by position. The constructor stores the caller's list
 * reference, so later changes to that list are read by getCount and getView.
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
import zenlera.com.reproductormusica.logica.genero;

public class adaptadorgeneros extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<genero> generos = new ArrayList<genero>();
    int i = 0;

    /**
     * The list is taken raw, so its elements must be genero instances, or getView throws a
     * ClassCastException when it reads them.
     */
    public adaptadorgeneros(Context context, List lista) {
        this.context = context;
        generos = lista;

    }

    @Override
    public int getCount() {
        return generos.size();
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

        View rowView = inflater.inflate(R.layout.itemlista2, mipadre, false);


        TextView nombre_tema = rowView.findViewById(R.id.titulolista2);
        TextView canciones = rowView.findViewById(R.id.datos2);
        LinearLayout item = rowView.findViewById(R.id.linearitem2);

        nombre_tema.setText(siesnull(generos.get(posicion).getNombre()));

        // Position is never negative, so resto is only 0 or 1: rows 0 and 2 get the first
        // background and row 1 the second, which keeps neighbouring rows different.
        int resto = posicion % 2;
        if (resto == 0) {
            item.setBackgroundColor(Color.parseColor("#444444"));
        }
        if (resto == 1) {
            item.setBackgroundColor(Color.parseColor("#333333"));
        }


        // A genre holding 12 temas shows "(12)". getTemas must not return null.
        canciones.setText("(" + generos.get(posicion).getTemas().size() + ")");

        return rowView;
    }

    /**
     * Returns MainActivity.desconocido for null or "" and otherwise the input unchanged; a string
     * made only of spaces is not treated as empty.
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
