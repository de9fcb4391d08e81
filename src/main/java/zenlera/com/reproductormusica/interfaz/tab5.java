/*
 * Lists the genres in clasificador.generos and offers the same actions as the album tab: play,
 * view the tracks in VerTemas, append them to reproductor.cola, or add them to a saved playlist.
 * ajustes.accionmantener decides whether a tap plays and a long press opens the options dialog, or
 * the reverse. Unlike the album tab, every action passes the tracks in the order genero.getTemas()
 * returns them, with no sorting.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.clasificador;
import zenlera.com.reproductormusica.logica.genero;
import zenlera.com.reproductormusica.logica.listasrepro;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class tab5 extends Fragment
{
    /**
     * Row position i indexes clasificador.generos directly, so the adapter must show that list in
     * its own order.
     */
    private ListView listas;
    private adaptadorgeneros adaptadorlistas;
    private TextView vacia;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup grupo, Bundle bundle)
    {
        View v = inflater.inflate(R.layout.tab5, grupo, false);
        vacia = v.findViewById(R.id.textViewvacia9);
        listas = v.findViewById(R.id.listageneros);
        // Runs after both views are found, since actualizalista uses both.
        actualizalista();
        listas.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // When false, a tap plays the genre and a long press opens the options; when true,
                // these roles are reversed.
                if(ajustes.accionmantener == false)
                {
                    reproductor.preparar(clasificador.generos.get(i).getTemas(), 0, getString(R.string.genero) + " " + clasificador.generos.get(i).getNombre());
                }
                else
                {
                    Dialogopciones(clasificador.generos.get(i));
                }
            }
        });
        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(ajustes.accionmantener == false)
                {
                    Dialogopciones(clasificador.generos.get(i));
                }
                else
                {
                    reproductor.preparar(clasificador.generos.get(i).getTemas(), 0, getString(R.string.genero) + " " + clasificador.generos.get(i).getNombre());
                }
                // Consumes the long press so the item click does not also fire.
                return true;
            }
        });
        return v;
    }
    private void actualizalista()
    {
        // A new adapter is built over the shared genre list on each call.
        adaptadorlistas = new adaptadorgeneros(getActivity() , clasificador.generos);
        listas.setAdapter(adaptadorlistas);
        // The empty label shows only for zero genres; otherwise it is INVISIBLE, which keeps its
        // space in the layout.
        if(clasificador.generos.size()==0)
        {
            vacia.setVisibility(View.VISIBLE);
        }
        else
        {
            vacia.setVisibility(View.INVISIBLE);
        }
    }
    public void Dialogopciones(final genero gen)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Reuses the album tab's option layout, with a null root because the dialog hosts it.
        View v = inflater.inflate(R.layout.opcionotraslistas, null);
        d.setView(v);
        TextView canciontitulo = v.findViewById(R.id.canciondialogo);
        // A null or blank genre name shows MainActivity.desconocido instead.
        canciontitulo.setText(siesnull(gen.getNombre()));
        Button reprolista = v.findViewById(R.id.reprolista);
        Button vertemas = v.findViewById(R.id.vertemas);
        Button addqueue = v.findViewById(R.id.addqueue);
        Button addlist = v.findViewById(R.id.addlist);

        d.create();
        final AlertDialog A;
        // The shown dialog is kept final so each button listener can dismiss it after acting.
        A = d.show();

        reprolista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                reproductor.preparar(gen.getTemas(),0,getString(R.string.genero) + " " + gen.getNombre());
                A.dismiss();
            }
        });

        vertemas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // VerTemas reads its tracks from this static field, so it is set before
                // startActivity; "tema" carries the genre name and "fuente" the label.
                VerTemas.vertemas = gen.getTemas();
                Intent intent = new Intent(getActivity(), VerTemas.class);
                intent.putExtra("tema", gen.getNombre());
                intent.putExtra("fuente",getString(R.string.genero) + " " + gen.getNombre());
                startActivity(intent);
                A.dismiss();
            }
        });

        addqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                List<Tema> temas = gen.getTemas();
                int tamanio = temas.size();
                // Each track is appended to the end of the queue in getTemas() order; an empty
                // genre adds nothing, but the toast still shows.
                for(int i=0; tamanio>i; i++)
                {
                    reproductor.cola.add(temas.get(i));
                }
                Toast.makeText(getActivity(), getString(R.string.hecho), Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });
        addlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Dialogoanadiralista(gen);
                A.dismiss();
            }
        });
    }
    public String siesnull(String texto)
    {
        // trim() makes whitespace-only names count as blank, so " " also maps to desconocido.
        if(texto == null || texto.trim().equalsIgnoreCase(""))
        {
            return MainActivity.desconocido;
        }
        else
        {
            return texto;
        }
    }
    public void Dialogoanadiralista(final genero gen)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.anadiralalista, null);
        d.setView(v);
        ListView lista = v.findViewById(R.id.listaanadir);
        // Row i of this picker is looked up in manejalistas.listas, so listarlistas() must list
        // the playlists in that same order.
        ArrayAdapter adaptador = new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1, manejalistas.listarlistas());
        lista.setAdapter(adaptador);

        d.create();

        final AlertDialog A;
        A = d.show();
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int tamanio = gen.getTemas().size();
                List<Tema> temas = gen.getTemas();
                listasrepro listareproductor = manejalistas.listas.get(i);

                // One addTema call per track in getTemas() order, then explora.guarda() runs once,
                // after the toast.
                for(int q =0; tamanio>q ; q++)
                {
                    listareproductor.addTema(temas.get(q));
                }
                Toast.makeText(getActivity(), getString(R.string.hecho), Toast.LENGTH_SHORT).show();
                explora.guarda();
                A.dismiss();
            }
        });

    }
}
