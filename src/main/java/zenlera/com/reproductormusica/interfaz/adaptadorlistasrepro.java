/*
 * Lists listasrepro playlists in itemlista2 rows, showing each playlist's name and its number of
 * temas in parentheses. A playlist whose isEstaEnRepro is true gets the highlight background. The
 * others alternate between two backgrounds by position parity. The constructor keeps the caller's
 * list reference, so the rows always reflect that list's current contents when redrawn.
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
import zenlera.com.reproductormusica.logica.listasrepro;

public class adaptadorlistasrepro extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<listasrepro> listas = new ArrayList<listasrepro>();
    int i = 0;

    /**
     * The elements of the raw list must be listasrepro objects, or the reads in getView fail.
     */
    public adaptadorlistasrepro(Context context, List lista) {
        this.context = context;
        listas = lista;

    }

    @Override
    public int getCount() {
        return listas.size();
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

        // The name is shown unchanged; unlike the genre and song adapters, there is no fallback
        // for a null or empty name.
        nombre_tema.setText(listas.get(posicion).getNombre());

        // For example, a non-playing playlist at position 4 gives resto 0 and gets the first
        // stripe color, while a playing one at any position gets the highlight.
        if (listas.get(posicion).isEstaEnRepro()){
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

        // A playlist with 5 temas shows "(5)". getTemas must return a list, not null.
        canciones.setText("(" + listas.get(posicion).getTemas().size() + ")");


        return rowView;
    }
}
