/*
 * Shows the shared album list from clasificador.albumes in a ListView. From it the user can play
 * an album, open its tracks in VerTemas, append them to reproductor.cola, or add them to a saved
 * playlist from manejalistas. ajustes.accionmantener swaps tap and long press: one starts
 * playback, the other opens an options dialog whose buttons each act on the album and then dismiss
 * it. Playing, viewing and queueing first pass the tracks through ordenaTemasAlbumPorNombre, which
 * sorts by file-name prefix and then by track number. Adding to a playlist uses the unsorted
 * getTemas() order.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.album;
import zenlera.com.reproductormusica.logica.clasificador;
import zenlera.com.reproductormusica.logica.listasrepro;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class tab4 extends Fragment
{
    /**
     * Row positions of this ListView are used directly as indices into clasificador.albumes.
     */
    private ListView listas;
    private adaptadoralbumes adaptadorlistas;
    /**
     * Empty-state label, visible only when clasificador.albumes has no entries.
     */
    private TextView vacia;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup grupo, Bundle bundle)
    {
        View v = inflater.inflate(R.layout.tab4, grupo, false);
        vacia = v.findViewById(R.id.textViewvacia8);
        listas = v.findViewById(R.id.listalbumes);
        // Must run after both findViewById calls, since actualizalista uses vacia and listas.
        actualizalista();
        // The row position indexes clasificador.albumes directly, so the adapter must show that
        // list in the same order. When accionmantener is false a tap plays the album in track
        // order; when true a tap opens the options dialog.
        listas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                if(ajustes.accionmantener == false)
                {
                reproductor.preparar(ordenaTemasAlbumPorNombre(clasificador.albumes.get(i).getTemas()),0,getString(R.string.album)+" "+clasificador.albumes.get(i).getNombre());
                }
                else
                {
                    Dialogopciones(clasificador.albumes.get(i));
                }
            }
        });
        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                if(ajustes.accionmantener == false)
                {
                    Dialogopciones(clasificador.albumes.get(i));
                }
                else
                {
                    reproductor.preparar(ordenaTemasAlbumPorNombre(clasificador.albumes.get(i).getTemas()),0,getString(R.string.album)+" "+clasificador.albumes.get(i).getNombre());
                }
                // Returning true consumes the long press, so the plain item click listener does
                // not fire as well.
                return true;
            }
        });
        return v;
    }
    private void actualizalista()
    {
        // A fresh adapter is built over the shared album list on each call, so the rows reflect
        // that list as it stands now.
        adaptadorlistas = new adaptadoralbumes(getActivity() , clasificador.albumes);
        listas.setAdapter(adaptadorlistas);
        if(clasificador.albumes.size()==0)
        {
            vacia.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            vacia.setVisibility(View.INVISIBLE);
        }
    }
    public void Dialogopciones(final album alb)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because the dialog, not a parent view, hosts this layout.
        View v = inflater.inflate(R.layout.opcionotraslistas, null);
        d.setView(v);
        TextView canciontitulo = v.findViewById(R.id.canciondialogo);
        canciontitulo.setText(siesnull(alb.getNombre()));
        Button reprolista = v.findViewById(R.id.reprolista);
        Button vertemas = v.findViewById(R.id.vertemas);
        Button addqueue = v.findViewById(R.id.addqueue);
        Button addlist = v.findViewById(R.id.addlist);

        d.create();
        final AlertDialog A;
        // show() returns the dialog that every button handler below dismisses after acting; it is
        // final so the anonymous listeners can capture it.
        A = d.show();

        reprolista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                reproductor.preparar(ordenaTemasAlbumPorNombre(alb.getTemas()),0, getString(R.string.album)+" "+alb.getNombre());
                A.dismiss();
            }
        });

        vertemas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // VerTemas gets its track list through this static field, so it is set before
                // startActivity; the extras carry the album name as "tema" and the label as
                // "fuente".
                VerTemas.vertemas = ordenaTemasAlbumPorNombre(alb.getTemas());
                Intent intent = new Intent(getActivity(), VerTemas.class);
                intent.putExtra("tema", alb.getNombre());
                intent.putExtra("fuente",getString(R.string.album)+" "+alb.getNombre());
                startActivity(intent);
                A.dismiss();
            }
        });

        addqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                List<Tema> temas = ordenaTemasAlbumPorNombre(alb.getTemas());
                int tamanio = temas.size();
                // Appends the sorted tracks to the end of the queue; an album with no tracks adds
                // nothing, but the toast still shows.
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
                // The options dialog closes right after the playlist picker opens, so only the
                // picker remains on screen.
                Dialogoanadiralista(alb);
                A.dismiss();
            }
        });
    }
    public String siesnull(String texto)
    {
        if(texto == null || texto.trim().equalsIgnoreCase(""))
        {
            return MainActivity.desconocido;
        }
        else
        {
            return texto;
        }
    }

    public void Dialogoanadiralista(final album alb)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.anadiralalista, null);
        d.setView(v);
        ListView lista = v.findViewById(R.id.listaanadir);
        // Rows show manejalistas.listarlistas(), but the tapped position is looked up in
        // manejalistas.listas, so both must list the playlists in the same order.
        ArrayAdapter adaptador = new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,manejalistas.listarlistas());
        lista.setAdapter(adaptador);

        d.create();

        final AlertDialog A;
        A = d.show();
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                int tamanio = alb.getTemas().size();
                List<Tema> temas = alb.getTemas();
                listasrepro listareproductor = manejalistas.listas.get(i);

                // Tracks go in getTemas() order, unsorted, with one addTema call each.
                // explora.guarda() runs once after the whole loop.
                for(int q =0; tamanio>q ; q++)
                {
                    listareproductor.addTema(temas.get(q));
                }
                explora.guarda();
                Toast.makeText(getActivity(), getString(R.string.hecho), Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });

    }
    // Ordena los temas por número de pista (burbuja)
    private List<Tema> ordenaTemasAlbum(List<Tema> temas)
    {
        // Copies the tracks into an array, bubble-sorts it by getNumTrack() ascending, and copies
        // the result into a new list. Swapping only on strictly greater keeps equal track numbers
        // in their incoming order, which the name pass in ordenaTemasAlbumPorNombre relies on. An
        // empty or single-item list skips both loops, since length-1 is at most 0.
        Tema []lista = new Tema[temas.size()];
        List<Tema> enviar = new ArrayList<Tema>();
        for(int i=0; temas.size() > i; i++)
        {
            lista[i] = temas.get(i);
        }
        for(int i =0; lista.length-1 > i; i++)
        {
            for(int q =0; lista.length-1 > q; q++)
            {
                Tema analizar1 = lista[q];
                Tema analizar2 = lista[q+1];
                int numero1 = analizar1.getNumTrack();
                int numero2 = analizar2.getNumTrack();
                if(numero1 > numero2)
                {
                    Tema temporal = lista[q];
                    lista[q] = lista[q+1];
                    lista[q+1] = temporal;
                }
            }
        }
        for(int i=0; lista.length>i; i++)
        {
            enviar.add(lista[i]);
        }
        return enviar;
    }
    // Ordena por los dos primeros caracteres del nombre de archivo y después por número de pista
    private List<Tema> ordenaTemasAlbumPorNombre(List<Tema> temas)
    {
        // Works on a new array and list, so the caller's list keeps its order.
        Tema []lista = new Tema[temas.size()];
        List<Tema> enviar = new ArrayList<Tema>();
        for(int i=0; temas.size() > i; i++)
        {
            lista[i] = temas.get(i);
        }
        for(int i =0; lista.length-1 > i; i++)
        {
            for(int q =0; lista.length-1 > q; q++)
            {
                Tema analizar1 = lista[q];
                Tema analizar2 = lista[q+1];
                // Only the file name is compared, not the folder; getRuta() must not be null,
                // because the File constructor throws on a null path.
                File a1 = new File(analizar1.getRuta());
                File a2 = new File(analizar2.getRuta());
                String temporal1 = a1.getName();
                String temporal2 = a2.getName();
                // A pair where either name is shorter than two characters is never swapped, so
                // such tracks only move when swapped with other neighbours.
                if(temporal1.length() >= 2 && temporal2.length() >= 2) {
                    // Orders by the two-character prefix: swap when the first code point is
                    // larger, or when the first ties and the second is larger. For example, "02
                    // b.mp3" before "01 a.mp3" ties on '0', then '2' > '1', so they swap.
                    if (temporal1.codePointAt(0) > temporal2.codePointAt(0) || temporal1.codePointAt(1) > temporal2.codePointAt(1) && temporal1.codePointAt(0) == temporal2.codePointAt(0)) {
                        Tema temporal = lista[q];
                        lista[q] = lista[q + 1];
                        lista[q + 1] = temporal;
                    }
                }
            }
        }
        for(int i=0; lista.length>i; i++)
        {
            enviar.add(lista[i]);
        }
        // Track number decides the final order, and the name prefix only breaks ties. Tracks (1,
        // "02x.mp3") and (1, "01y.mp3") leave this pass with 01y first, and the stable track sort
        // keeps it there. Tracks (2, "01a") and (1, "02b") end with track 1 first.
        return ordenaTemasAlbum(enviar);
    }
}
