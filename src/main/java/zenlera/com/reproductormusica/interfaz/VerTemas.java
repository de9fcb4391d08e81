/*
 * Shows the songs held in the shared static list vertemas and lets the user play, queue, share,
 * inspect, add to a saved list, set as ringtone or delete each one. A tap or a long press either
 * starts playback through reproductor.preparar or opens the options dialog, and the
 * ajustes.accionmantener flag decides which gesture does which. Deletion first tries File.delete;
 * if that fails, it asks the user to pick a folder tree, and onActivityResult then finds the file
 * inside that tree and deletes it. The static fields aborrar and temaaborrar carry the pending
 * file and row across that round trip. Every change to vertemas is followed by actualizalista,
 * which rebuilds the adapter.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class VerTemas extends AppCompatActivity
{
    /**
     * Static and public, so it outlives this activity, and the adapter reads straight from it: any
     * change to it must be followed by actualizalista.
     */
    public static List<Tema> vertemas = new ArrayList<Tema>();
    private ListView lista;
    private TextView tv,vacia;
    private adaptadorlista adaptadorlistas;
    private  String fuente ="";
    /**
     * Static state for the tree-picker deletion: set by the delete button and by eliminar, then
     * read in onActivityResult after the picker returns.
     */
    private static DocumentFile pickedDir;private static File aborrar;private static Tema temaaborrar;
    /**
     * Names from the target file up to the picked folder, deepest first; listadorpadres fills it
     * and onActivityResult clears it first.
     */
    private List<String> listapadres = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_temas);

        tv = findViewById(R.id.textViewvertemas);
        vacia = findViewById(R.id.textViewvacia3);
        lista = findViewById(R.id.verTemas);

        // Depends only on vertemas, so it can run before the intent extras are read.
        actualizalista(0);

        Intent i = getIntent();
        // Passed with the list and position to reproductor.preparar on every playback request from
        // this screen.
        fuente = i.getStringExtra("fuente");
        tv.setText(siesnull(i.getStringExtra("tema")));



        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With accionmantener set, a tap opens the options dialog and a long press plays;
                // otherwise the roles are swapped.
                if(ajustes.accionmantener){ Dialogopciones(vertemas.get(position),position);}
                else{reproductor.preparar(vertemas,position,fuente);}
            }
        });

        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(ajustes.accionmantener)
                {reproductor.preparar(vertemas,position,fuente);}
                else {Dialogopciones(vertemas.get(position),position);}

                // Returning true consumes the long press, so no normal click fires after it.
                return true;
            }
        });



    }

    /**
     * Builds a fresh adapter over vertemas and scrolls to pos when that row still exists. For
     * example, after removing the last of three rows, pos 2 is not below size 2, so the scroll is
     * skipped. The empty-list label is shown only when vertemas has no rows.
     */
    private void actualizalista(int pos)
    {
        adaptadorlistas = new adaptadorlista(this,vertemas);
        lista.setAdapter(adaptadorlistas);
        if(pos < vertemas.size()) {lista.setSelection(pos);}
        if(vertemas.size() ==0){vacia.setVisibility(View.VISIBLE);}else{vacia.setVisibility(View.INVISIBLE);}
    }

    /**
     * Asks for confirmation before deleting tem; pos is its row in vertemas.
     */
    private void Dialogoaeliminar(String cancion,final Tema tem, final int pos)
    {
        AlertDialog.Builder constructor = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.preguntaborrar, null);
        constructor.setView(layout);

        TextView tituloc = layout.findViewById(R.id.textView12);
        tituloc.setText(getString(R.string.elimipreg) +" "+cancion+"?");

        Button borrar = layout.findViewById(R.id.okborrar);

        constructor.create();
        // The shown dialog is kept so the button handler can dismiss it.
        final AlertDialog dialogo = constructor.show();

        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before eliminar, because the folder-picker path finishes in
                // onActivityResult and needs this row there.
                temaaborrar = tem;
                eliminar(tem.getRuta());
                // When deletion falls back to the folder picker, the row is renamed and removed
                // later in onActivityResult, once the file is gone.
                if(!new File(tem.getRuta()).exists()){
                    tem.setNombre(getString(R.string.eliminado));
                    vertemas.remove(pos);
                }
                actualizalista(pos);
                dialogo.dismiss();
            }
        });
    }

    /**
     * Options dialog for one song: each button runs its action on te or pos and then dismisses the
     * dialog.
     */
    public void Dialogopciones(final Tema te, final int pos)
    {
        AlertDialog.Builder constructor = new AlertDialog.Builder(VerTemas.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.opciontemalista, null);
        constructor.setView(layout);


        TextView tituloc = layout.findViewById(R.id.canciondialogo);
        tituloc.setText(te.getNombre());

        Button info = layout.findViewById(R.id.info);
        Button agregara= layout.findViewById(R.id.addplay);
        Button addque = layout.findViewById(R.id.addqueue);
        Button reproducir = layout.findViewById(R.id.reproducir);
        Button compartir = layout.findViewById(R.id.compartir3);
        Button tono = layout.findViewById(R.id.tonollamada2);
        Button eliminar = layout.findViewById(R.id.eliminar2);

        constructor.create();
        final AlertDialog dialogo = constructor.show();


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the song's metadata to the info screen as string extras.
                Intent i = new Intent(VerTemas.this,infotema.class);
                i.putExtra("tema",te.getNombre());
                i.putExtra("artista",te.getArtista());
                i.putExtra("album",te.getAlbum());
                i.putExtra("ano",te.getAnio());
                i.putExtra("directorio",te.getRuta());
                startActivity(i);
                dialogo.dismiss();
            }
        });

        agregara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogoanadiralista(te);
                dialogo.dismiss();
            }
        });

        addque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends to the playback queue without checking whether the song is already
                // there.
                reproductor.cola.add(te);
                Toast.makeText(VerTemas.this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                dialogo.dismiss();
            }
        });

        reproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reproductor.preparar(vertemas,pos,fuente);
                dialogo.dismiss();
            }
        });

        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviar(te.getRuta());
                dialogo.dismiss();
            }
        });

        tono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rington(new File(te.getRuta()));
                dialogo.dismiss();
            }
        });

        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirmation dialog opens here; nothing is deleted until its button is
                // pressed.
                Dialogoaeliminar(te.getNombre(),te,pos);
                dialogo.dismiss();
            }
        });


    }

    /**
     * Returns as soon as the picker is launched, so the file still exists when the caller checks
     * it right after this call.
     */
    public void eliminar(String ruta){
        File fileaborrar= new File(ruta);

        // If direct deletion fails, ask the user for access to the folder tree
        if(!fileaborrar.delete()){
            aborrar = fileaborrar;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Request code 42 is matched in onActivityResult.
            startActivityForResult(intent, 42);
        }

    }


    public void onActivityResult(int requestCode, int resultCode, Intent resultData){
        // Other request codes, a cancelled picker and a null result are all ignored, and the
        // pending aborrar and temaaborrar are left as they are.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            if (resultData != null) {
                pickedDir = DocumentFile.fromTreeUri(this, resultData.getData());
                // Must be empty before listadorpadres runs, because that method only appends.
                listapadres.clear();
                DocumentFile d = listadorpadres(aborrar);
                if(d != null && d.delete()){
                    temaaborrar.setNombre(getString(R.string.eliminado));
                    // The index is read before removal, so the scroll goes back to the deleted
                    // row's old place.
                    int pos = vertemas.indexOf(temaaborrar);
                    vertemas.remove(temaaborrar);
                    actualizalista(pos);
                }
            }
        }
    }

    // Collects path names up to the picked folder and walks down from it to the file
    public DocumentFile listadorpadres(File archivo){

        // Recursion stops at the first ancestor whose name equals the picked tree's name, or at
        // the root. For example, for /sd/Music/a/b.mp3 with a picked tree named Music, the list
        // becomes [b.mp3, a].
        if(!archivo.getName().equals(pickedDir.getName()) && archivo.getParent() != null){
           listapadres.add(archivo.getName());
            listadorpadres(new File(archivo.getParent()));
        }

        DocumentFile dir= pickedDir;
        // Walks down from the picked tree in reverse order, so findFile("a") runs and then
        // findFile("b.mp3"). The walk stops early and returns null as soon as a name is not found.
        // Each recursive frame also walks, but only the outermost result is returned.
        for(int f=listapadres.size()-1;f>-1 && dir != null;f--){
            dir=dir.findFile(listapadres.get(f));
        }

       return dir;
    }

    public void Dialogoanadiralista(final Tema t)
    {
        AlertDialog.Builder constructor = new AlertDialog.Builder(VerTemas.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.anadiralalista, null);
        constructor.setView(layout);


        ListView listas = layout.findViewById(R.id.listaanadir);
        // The adapter shows the names from listarlistas, and the click handler indexes
        // manejalistas.listas by the same position, so both must list the saved lists in the same
        // order.
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, manejalistas.listarlistas());
        listas.setAdapter(adaptador);


        constructor.create();
        final AlertDialog dialogo = constructor.show();

        listas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manejalistas.listas.get(position).addTema(t);
                // Runs right after the song is added, on every selection.
                explora.guarda();
                Toast.makeText(VerTemas.this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                dialogo.dismiss();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; only volver has an effect, which is closing the
        // screen.
        int id = item.getItemId();

        if(id == R.id.volver){
            finish();
        }
        return true;
    }

    public String siesnull(String texto)
    {
        // A null or empty extra is shown as MainActivity.desconocido.
        if(texto == null || texto.equalsIgnoreCase("")){return MainActivity.desconocido;}
        else{return texto;}
    }

    private void enviar(String ruta)
    {
        File file = new File(ruta);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        // Sends a file: URI built from the stored path, with a generic audio MIME type.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the share, such as no matching app, is swallowed with no message to
        // the user.
        try{this.startActivity(share);}catch (Exception e){}
    }

    public void rington(File file)
    {
        // Sets the system default ringtone to the file's URI; the success toast is shown on every
        // call, with no check of the result.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(file));
        Toast.makeText(this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
    }
}
