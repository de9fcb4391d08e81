/*
 * Shows the playlists in manejalistas.listas and lets the user play, open, queue, delete or create
 * them. Tap and long press either play from the first song or open an options dialog, with
 * ajustes.accionmantener choosing which gesture does which. Creating or deleting a playlist
 * changes manejalistas.listas and saves through explora, then actualizalista rebuilds the adapter
 * so the list and its empty label match.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.listasrepro;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class tab2 extends Fragment {

    adaptadorlistasrepro adaptadorlistas;
    ListView listas;

    private TextView vacia;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){

        View rootview = inflater.inflate(R.layout.tab2,container,false);
        vacia = rootview.findViewById(R.id.textViewvacia6);
        listas = rootview.findViewById(R.id.listarep);

        Button boton = rootview.findViewById(R.id.nuevalistaboton);

        actualizalista();

        // pos indexes manejalistas.listas, the list the adapter shows; playback always starts at
        // song 0, and the source label is the list word plus the playlist name.
        listas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (ajustes.accionmantener){
                    Dialogopciones(manejalistas.listas.get(pos), pos);
                }else {
                    reproductor.preparar(manejalistas.listas.get(pos).getTemas(), 0,getString(R.string.lista)+ " " +manejalistas.listas.get(pos).getNombre());
                }
            }
        });

        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                if (!ajustes.accionmantener){
                    Dialogopciones(manejalistas.listas.get(pos), pos);
                }else {
                    reproductor.preparar(manejalistas.listas.get(pos).getTemas(), 0,getString(R.string.lista)+ " " +manejalistas.listas.get(pos).getNombre());
                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogonuevalista();
            }
        });

        return rootview;
    }

    /**
     * A new adapter is built on every call, so changes to manejalistas.listas show only after this
     * runs; the empty label is visible only when there are no playlists.
     */
    public void actualizalista() {
        adaptadorlistas = new adaptadorlistasrepro(getActivity(),manejalistas.listas);
        listas.setAdapter(adaptadorlistas);

        if (manejalistas.listas.size()==0){
            vacia.setVisibility(View.VISIBLE);
        }else{
            vacia.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * lista is the playlist object. pos is its index in manejalistas.listas and is used for
     * deletion.
     */
    public void Dialogopciones(final listasrepro lista, final int pos) {
        AlertDialog.Builder dialogoopciones = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.opcionlistarep, null);
        dialogoopciones.setView(dialoglayout);

        TextView textViewB = dialoglayout.findViewById(R.id.canciondialogo);
        textViewB.setText(lista.getNombre());

        Button reproducirlist = dialoglayout.findViewById(R.id.reprolista);
        Button vertemas = dialoglayout.findViewById(R.id.vertemas);
        Button addqueue = dialoglayout.findViewById(R.id.addqueue);
        Button eliminar = dialoglayout.findViewById(R.id.eliminar);

        dialogoopciones.create();

        final AlertDialog A = dialogoopciones.show();

        reproducirlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reproductor.preparar(lista.getTemas(),0,getString(R.string.lista)+ " " +lista.getNombre());
                A.dismiss();
            }
        });

        vertemas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist object reaches the next activity through the static field lp, which
                // must be set before startActivity; only the name and source label travel as
                // extras.
                verTemasListarep.lp = lista;
                Intent intent = new Intent(getActivity(), verTemasListarep.class);
                intent.putExtra("tema",lista.getNombre());
                intent.putExtra("fuente",getString(R.string.lista)+" "+ lista.getNombre());
                startActivity(intent);
                A.dismiss();
            }
        });

        addqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends every song to the shared queue in playlist order; an empty playlist adds
                // nothing but still shows the done toast.
                List<Tema> temas = lista.getTemas();
                int n = temas.size();
                for (int i=0;n>i;i++){
                    reproductor.cola.add(temas.get(i));
                }
                Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });

        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved playlist is removed by name first, with the name read before the
                // in-memory entry at pos is removed; the rebuild afterwards realigns positions
                // with the list.
                explora.borralista(manejalistas.listas.get(pos).getNombre());
                manejalistas.listas.remove(pos);
                actualizalista();
                A.dismiss();
            }
        });
    }

    /**
     * The dialog closes only when manejalistas.nuevalista accepts the name; if it returns false,
     * the already-exists toast appears and the dialog stays open for another try.
     */
    public void Dialogonuevalista() {
        AlertDialog.Builder nuevalista = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.nuevalista, null);
        nuevalista.setView(dialoglayout);

        final EditText nombrelista = dialoglayout.findViewById(R.id.editText);
        nombrelista.requestFocus();

        final InputMethodManager teclado = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A failure to show the keyboard is ignored and the dialog still opens.
        try{
            teclado.showSoftInput(nombrelista,0);
        }catch(Exception e){}

        Button ok = dialoglayout.findViewById(R.id.oklista);

        nuevalista.create();
        final AlertDialog A = nuevalista.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (manejalistas.nuevalista(nombrelista.getText().toString())){
                    // Saves the new playlist before the list is redrawn and the keyboard is
                    // hidden.
                    explora.guarda();
                    actualizalista();
                    try{
                        teclado.hideSoftInputFromWindow(nombrelista.getWindowToken(),0);
                    }catch(Exception e){}
                    A.dismiss();
                }else{
                    Toast.makeText(getActivity(),getString(R.string.yaexiste),Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
