/*
 * Shows the artists grouped in clasificador.artistas and lets the user play an artist's songs,
 * browse them, queue them or add them to a playlist. Tap and long press either play from the
 * artist's first song or open the options dialog, with ajustes.accionmantener deciding which
 * gesture does which. Playlist additions are saved through explora.guarda, and song lists reach
 * other screens through static fields rather than intent extras.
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
import zenlera.com.reproductormusica.logica.artista;
import zenlera.com.reproductormusica.logica.clasificador;
import zenlera.com.reproductormusica.logica.listasrepro;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class tab3 extends Fragment {

    private adaptadorartistas adaptadorlistas;
    private ListView listas;

    private TextView vacia;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){

        View rootview = inflater.inflate(R.layout.tab3,container,false);
        vacia = rootview.findViewById(R.id.textViewvacia7);
        listas = rootview.findViewById(R.id.listart);

        actualizalista();

        // pos indexes clasificador.artistas; with accionmantener true a tap opens the dialog and a
        // long press plays, and with it false the roles swap.
        listas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (ajustes.accionmantener){
                    Dialogopciones(clasificador.artistas.get(pos));
                }else {
                    reproductor.preparar(clasificador.artistas.get(pos).getTemas(),0,getString(R.string.artista)+ " " +clasificador.artistas.get(pos).getNombre());
                }
            }
        });

        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                if (!ajustes.accionmantener){
                    Dialogopciones(clasificador.artistas.get(pos));
                }else {
                    reproductor.preparar(clasificador.artistas.get(pos).getTemas(),0,getString(R.string.artista)+ " " +clasificador.artistas.get(pos).getNombre());
                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

        return rootview;
    }

    /**
     * Rebuilds the adapter over clasificador.artistas and shows the empty label only when there
     * are no artists.
     */
    private void actualizalista() {
        adaptadorlistas = new adaptadorartistas(getActivity(), clasificador.artistas);
        listas.setAdapter(adaptadorlistas);

        if (clasificador.artistas.size()==0){
            vacia.setVisibility(View.VISIBLE);
        }else{
            vacia.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The title goes through siesnull, so a missing name shows as the unknown label, while the
     * playback and browse labels use getNombre() unchanged.
     */
    public void Dialogopciones(final artista art) {
        AlertDialog.Builder dialogoopciones = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.opcionotraslistas, null);
        dialogoopciones.setView(dialoglayout);

        TextView textViewB = dialoglayout.findViewById(R.id.canciondialogo);
        textViewB.setText(siesnull(art.getNombre()));

        Button reproducirlist = dialoglayout.findViewById(R.id.reprolista);
        Button vertemas = dialoglayout.findViewById(R.id.vertemas);
        Button addqueue = dialoglayout.findViewById(R.id.addqueue);
        Button addlista = dialoglayout.findViewById(R.id.addlist);


        dialogoopciones.create();
        final AlertDialog A = dialogoopciones.show();

        reproducirlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reproductor.preparar(art.getTemas(),0,getString(R.string.artista)+ " " +art.getNombre());
                A.dismiss();
            }
        });

        vertemas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The song list reaches VerTemas through its static field vertemas, set before
                // startActivity, since the extras carry only the name and source label.
                VerTemas.vertemas = art.getTemas();
                Intent intent = new Intent(getActivity(), VerTemas.class);
                intent.putExtra("tema",art.getNombre());
                intent.putExtra("fuente",getString(R.string.artista)+ " " +art.getNombre());
                startActivity(intent);
                A.dismiss();
            }
        });

        addqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends all of the artist's songs to the shared queue in order, then shows the
                // done toast.
                List<Tema> temas = art.getTemas();
                int n = temas.size();
                for (int i=0;n>i;i++){
                    reproductor.cola.add(temas.get(i));
                }
                Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });

        addlista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogoanadiralista(art);
                A.dismiss();
            }
        });
    }

    /**
     * Returns MainActivity.desconocido for a null name or one made only of spaces, so a name of
     * three spaces gives desconocido; any other name is returned unchanged, with its spaces kept.
     */
    public String siesnull(String nom){
        if (nom==null || (nom.trim()).equalsIgnoreCase("")){
            return MainActivity.desconocido;
        }
        return nom;
    }


    /**
     * The tapped row's position indexes manejalistas.listas directly, so listarlistas() must
     * return names in that order. Each song of the artist is added through addTema, and the
     * playlists are saved once after the loop.
     */
    public void Dialogoanadiralista(final artista art) {
        AlertDialog.Builder dialogoanadir = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.anadiralalista, null);
        dialogoanadir.setView(dialoglayout);

        ListView listaanadir = dialoglayout.findViewById(R.id.listaanadir);
        listaanadir.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1, manejalistas.listarlistas()));

        dialogoanadir.create();
        final AlertDialog A = dialogoanadir.show();
        listaanadir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                int n = art.getTemas().size();
                List<Tema> temas = art.getTemas();
                listasrepro listareproductor = manejalistas.listas.get(pos);
                for (int i=0;n>i;i++){
                    listareproductor.addTema(temas.get(i));
                }
                explora.guarda();
                Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });

    }




}
