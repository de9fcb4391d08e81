/*
 * Shows the song list held in explora.temas and lets the user play, queue, share, inspect, add to
 * a playlist, set as ringtone or delete a song. A tap or long press either plays from that
 * position through reproductor.preparar or opens an options dialog, and ajustes.accionmantener
 * decides which gesture does which. Deletion first tries File.delete; if that fails it asks for a
 * folder with the system tree picker and finishes in onActivityResult, with static fields carrying
 * the pending song across that round trip. After each change actualizalista rebuilds the adapter
 * so the list and its empty label match explora.temas.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;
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

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class tab1 extends Fragment{

    private adaptadorlista adaptadorlistas;
    private TextView vacia;
    private ListView listas;
    /**
     * The file that File.delete could not remove, kept until onActivityResult resolves it through
     * the picked folder; being static, it is shared by all tab1 instances.
     */
    private static File aborrar;
    /**
     * The song entry to rename and remove from explora.temas once the document deletion in
     * onActivityResult succeeds.
     */
    private static Tema temaaborrar;
    private static DocumentFile pickedDir;
    /**
     * Names collected by listadorpadres from the file up toward the picked folder, leaf first; it
     * must be cleared before each lookup.
     */
    private List<String> listapadres = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){

        View rootview = inflater.inflate(R.layout.tab1,container,false);
        vacia = rootview.findViewById(R.id.textViewvacia5);
        listas = rootview.findViewById(R.id.listas);
        actualizalista(0);

        // With accionmantener true a tap opens the options dialog and a long press plays; with it
        // false the roles swap. pos indexes explora.temas directly, so the adapter must show that
        // list in the same order.
        listas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (ajustes.accionmantener){
                    Dialogopciones(explora.temas.get(pos),pos);
                }else{
                    reproductor.preparar(explora.temas,pos,getString(R.string.fuente)+" "+getString(R.string.canciones));
                }
            }
        });
        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                if (!ajustes.accionmantener){
                    Dialogopciones(explora.temas.get(pos),pos);
                }else{
                    reproductor.preparar(explora.temas,pos,getString(R.string.fuente)+" "+getString(R.string.canciones));
                }
                // Returning true consumes the long press so the plain click listener does not also
                // run.
                return true;
            }
        });

        return rootview;
    }

    /**
     * pos is the song's index in explora.temas, used both to start playback there and to remove
     * the entry after deletion. Each button runs its action and then dismisses the dialog.
     */
    public void Dialogopciones(final Tema tema, final int pos) {
        AlertDialog.Builder dialogoopciones = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.opciontemalista, null);
        dialogoopciones.setView(dialoglayout);

        TextView textViewB = dialoglayout.findViewById(R.id.canciondialogo);
        textViewB.setText(tema.getNombre());

        Button info = dialoglayout.findViewById(R.id.info);
        Button addlist = dialoglayout.findViewById(R.id.addplay);
        Button queue = dialoglayout.findViewById(R.id.addqueue);
        Button reproducir = dialoglayout.findViewById(R.id.reproducir);
        Button compartir = dialoglayout.findViewById(R.id.compartir3);
        Button tono = dialoglayout.findViewById(R.id.tonollamada2);
        Button eliminardev = dialoglayout.findViewById(R.id.eliminar2);


        dialogoopciones.create();
        final AlertDialog A = dialogoopciones.show();

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent infotemas = new Intent(getActivity(), infotema.class);
                infotemas.putExtra("tema",tema.getNombre());
                infotemas.putExtra("artista",tema.getArtista());
                infotemas.putExtra("album",tema.getAlbum());
                infotemas.putExtra("ano",tema.getAnio());
                infotemas.putExtra("directorio",tema.getRuta());
                startActivity(infotemas);
                A.dismiss();
            }
        });

        addlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogoanadiralista(tema);
                A.dismiss();
            }
        });

        queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends to the end of the shared playback queue without starting playback.
                reproductor.cola.add(tema);
                Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });

        reproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reproductor.preparar(explora.temas,pos,getString(R.string.fuente)+" "+getString(R.string.canciones));
                A.dismiss();
            }
        });

        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviar(tema.getRuta());
                A.dismiss();
            }
        });

        tono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rington(new File(tema.getRuta()));
                A.dismiss();
            }
        });

        eliminardev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogoaeliminar(tema.getNombre(),tema,pos);
                A.dismiss();
            }
        });
    }

    private void Dialogoaeliminar(String nomtema, final Tema tema, final int pos) {
        AlertDialog.Builder dialogoeliminar = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.preguntaborrar, null);
        dialogoeliminar.setView(dialoglayout);

        TextView textViewB = dialoglayout.findViewById(R.id.textView12);
        textViewB.setText(getString(R.string.elimipreg)+" "+nomtema+"?");

        Button ok = dialoglayout.findViewById(R.id.okborrar);

        dialogoeliminar.create();
        final AlertDialog A = dialogoeliminar.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temaaborrar = tema;
                eliminar(tema.getRuta());
                // This may only start the folder picker and return. The entry is then renamed and
                // removed in onActivityResult, once the file is gone.
                if (!new File(tema.getRuta()).exists()) {
                    tema.setNombre(getString(R.string.eliminado));
                    explora.temas.remove(pos);
                }
                // Runs even when the entry is kept, so the list redraws; pos then selects the row
                // that moved into the freed slot, or nothing if pos is now past the end.
                actualizalista(pos);
                A.dismiss();
            }
        });

    }

    /**
     * Builds a new adapter from explora.temas on each call. sel is applied only when it is a valid
     * index: after removing the last of 5 songs, sel 4 is not below the new size 4, so no row is
     * selected.
     */
    public void actualizalista(int sel) {
        adaptadorlistas = new adaptadorlista(getActivity(),explora.temas);
        listas.setAdapter(adaptadorlistas);

        if (sel<explora.temas.size()){
            listas.setSelection(sel);
        }

        if (explora.temas.size()==0){
            vacia.setVisibility(View.VISIBLE);
        }else{
            vacia.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the direct delete fails, the file is kept in aborrar and the folder picker opens with
     * request code 42, which onActivityResult checks for; this method returns before the user
     * picks anything.
     */
    public void eliminar(String rutadev) {
        File file = new File(rutadev);
        if (!file.delete()) {
            aborrar = file;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 42);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code, a cancelled picker or a missing intent leaves both the file and
        // the list entry in place.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {

            if (intent != null) {
                Uri treeUri = intent.getData();
                pickedDir = DocumentFile.fromTreeUri(getActivity(), treeUri);
                // listadorpadres appends to this list, so names from an earlier lookup must be
                // dropped first.
                listapadres.clear();
                DocumentFile d = listadorpadres(aborrar);
                // The entry is renamed and removed only when the document was found and its delete
                // reported success; its index is read before removal so the list can reselect that
                // position.
                if (d != null && d.delete()) {
                    temaaborrar.setNombre(getString(R.string.eliminado));
                    int pos = explora.temas.indexOf(temaaborrar);
                    explora.temas.remove(temaaborrar);
                    actualizalista(pos);
                }
            }
        }
    }

    /**
     * Maps a File onto a DocumentFile under pickedDir. The recursion climbs parents, adding each
     * name, until it meets a component named like pickedDir or a path with no parent; the loop
     * then walks down with findFile. For /x/Music/Rock/a.mp3 and a folder named Music, listapadres
     * becomes [a.mp3, Rock] and the walk is findFile(Rock), then findFile(a.mp3).
     */
    public DocumentFile listadorpadres(File file) {
        if (!file.getName().equals(pickedDir.getName()) && file.getParent() != null){
            listapadres.add(file.getName());
            listadorpadres(new File(file.getParent()));
        }

        DocumentFile archivito = pickedDir;

        // Stops with null as soon as a name is not found. Nested calls also run this walk on a
        // partial list, but only the outermost result reaches the caller.
        for (int i = listapadres.size()-1;-1<i && archivito != null;i--){
            archivito = archivito.findFile(listapadres.get(i));
        }

        return archivito;

    }

    /**
     * The tapped row's position indexes manejalistas.listas directly, so listarlistas() must
     * return names in that order; explora.guarda() then saves the change.
     */
    public void Dialogoanadiralista(final Tema tema) {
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
                manejalistas.listas.get(pos).addTema(tema);
                explora.guarda();
                Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                A.dismiss();
            }
        });

    }

    private void enviar(String rutadev) {

        File file = new File(rutadev);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    public void rington(File tono) {
        RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, Uri.fromFile(tono));
        Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
    }




}
