/*
 * Shows the tracks of one playlist, held in the static lp, and lets the user play them or act on
 * them from an options dialog. onCreate copies lp's track list into the static vertemasListarepro,
 * binds it through adaptadorlista and wires taps and long taps. ajustes.accionmantener decides
 * which gesture opens the dialog and which starts playback through reproductor.preparar with the
 * fuente extra. Deleting a file first tries File.delete; if that fails, the activity keeps the
 * file and track in static fields and asks for a folder through the system tree picker.
 * onActivityResult then finishes the deletion by walking from the picked folder down to the file.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import zenlera.com.reproductormusica.logica.listasrepro;
import zenlera.com.reproductormusica.logica.reproductor;

public class verTemasListarep extends AppCompatActivity {

    /**
     * Must be assigned by the caller before this activity starts, because onCreate reads its
     * tracks without a null check.
     */
    public static listasrepro lp;

    /**
     * Shared list that the adapter, the dialogs and the playback calls index into, so positions
     * from the ListView are positions in this list.
     */
    public static List<Tema> vertemasListarepro = new ArrayList<>();
    private adaptadorlista adaptadorlistas;
    private ListView lista;
    private TextView tv;
    private TextView vacia;
    /**
     * Playback source label taken from the launching intent's "fuente" extra and handed unchanged
     * to reproductor.preparar.
     */
    private String fuente="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_temas_listarep);

        // Done before actualizaLista so the adapter is built over this playlist rather than over
        // the previous contents of the static list.
        vertemasListarepro = lp.getTemas();

        tv=findViewById(R.id.textViewvertemas2);
        vacia=findViewById(R.id.textViewvacia4);
        lista=findViewById(R.id.vertemaslistarepro);
        actualizaLista(0);
        //recibimos la informacion de la lista
        Intent i=getIntent();
        fuente=i.getStringExtra("fuente");
        // The header shows the "tema" extra, or MainActivity.desconocido when it is missing or
        // empty.
        tv.setText(siesnull(i.getStringExtra("tema")));

        //listener click en las pistas de la lista
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //comprobamos que accion queremos que tenga el click
                if (ajustes.accionmantener){
                    Dialogopciones(vertemasListarepro.get(position),position);
                }else {
                    reproductor.preparar(vertemasListarepro, position, fuente);
                }
            }
        });

        //por si tiene la opcion contraria en opciones de pistas lo contrario en el click largo
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ajustes.accionmantener) {
                    Dialogopciones(vertemasListarepro.get(position),position);
                }else{
                    reproductor.preparar(vertemasListarepro,position,fuente);
                }
                // Returning true consumes the long press, so the short-tap listener does not also
                // fire for it.
                return true;
            }
        });
    }
    //actualiza la lista y aparece vacio si no se ha encontrado nada
    private void actualizaLista(int pos){
        // A new adapter is built on every call so the view reflects removals; pos only scrolls if
        // it is still in range, e.g. removing the last of 5 tracks at pos 4 leaves size 4 and no
        // selection change.
        adaptadorlistas=new adaptadorlista(this,vertemasListarepro);
        lista.setAdapter(adaptadorlistas);
        if(pos<vertemasListarepro.size()){
            lista.setSelection(pos);
        }

        // The empty-list label is toggled here so it stays correct after deletions as well as on
        // first load.
        if (vertemasListarepro.size()==0){
            vacia.setVisibility(View.VISIBLE);
        } else{
            vacia.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a custom options dialog for one track; each button does its action and then dismisses
     * d, the dialog returned by show().
     */
    public void Dialogopciones(final Tema tema, final int pos){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.opciontemalistarep,null);
        builder.setView(view);
        TextView nombreTema=view.findViewById(R.id.canciondialogo);
        nombreTema.setText(tema.getNombre());
        final Button info=view.findViewById(R.id.info);
        final Button anadir=view.findViewById(R.id.anadiralacola);
        final Button eliminarLista=view.findViewById(R.id.eliminardlista);
        final Button reproducir=view.findViewById(R.id.reproducir);
        final Button compartir=view.findViewById(R.id.compartir4);
        final Button tono=view.findViewById(R.id.tonollamada3);
        final Button eliminar=view.findViewById(R.id.eliminar3);

        builder.create();
        final AlertDialog d = builder.show();
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(verTemasListarep.this,infotema.class);
                i.putExtra("tema",tema.getNombre());
                i.putExtra("artista",tema.getArtista());
                i.putExtra("album",tema.getAlbum());
                i.putExtra("ano",tema.getAnio());
                i.putExtra("directorio",tema.getRuta());
                startActivity(i);
                d.dismiss();
            }
        });
        anadir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the track to the end of reproductor's queue without starting playback.
                reproductor.cola.add(tema);
                Toast.makeText(verTemasListarep.this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                d.dismiss();
            }
        });
        eliminarLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by position from the playlist's own track list, then calls
                // explora.guarda() before the view is rebuilt with the same position kept for
                // scrolling.
                lp.getTemas().remove(pos);
                explora.guarda();
                actualizaLista(pos);
                d.dismiss();
            }
        });
        reproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reproductor.preparar(vertemasListarepro,pos,fuente);
                d.dismiss();
            }
        });

        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviar(tema.getRuta());
                d.dismiss();
            }
        });

        tono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ringtone is set from the track's path, passed as a file URI.
                rington(new File(tema.getRuta()));
                d.dismiss();
            }
        });
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog does the actual deletion; this dialog closes first.
                Dialogoaeliminar(tema.getNombre(),tema,pos);
                d.dismiss();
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
        int id = item.getItemId();

        //el boton a la izquierda vuelve a la pantalla principal de cancion
        if (id == R.id.volver){
            finish();
        }

        return true;
    }

    /**
     * Returns MainActivity.desconocido for null or empty text, otherwise the text unchanged.
     */
    public String siesnull(String texto){
        if (texto==null||texto.equalsIgnoreCase("")){
            texto=MainActivity.desconocido;}
        return texto;
    }
    private void enviar(String ruta) {
        File shareFile = new File(ruta);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        // The track is shared as a file URI in EXTRA_STREAM with a generic audio type.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));

        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from starting the share, such as there being no app to receive it, is
        // caught and ignored, so the dialog just closes.
        try {
            startActivity(share);
        }catch(Exception e){

        }

    }

    public void rington(File archivo){
        RingtoneManager.setActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE,Uri.fromFile(archivo));
        // The toast is shown once setActualDefaultRingtoneUri returns.
        Toast.makeText(this,getString(R.string.hecho), Toast.LENGTH_SHORT).show();
    }

    public void eliminar(String direc){
        File archi = new File(direc);
        //si no se puede borrar directamente pedimos acceso a la carpeta
        if (!archi.delete()){
            // The file is kept in a static field so onActivityResult can find it after the folder
            // picker returns; request code 42 is the one onActivityResult checks.
            aborrar=archi;
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
        }
    }

    private void Dialogoaeliminar(String nombretema, final Tema tema, final int pos){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.preguntaborrar,null);
        builder.setView(view);
        TextView pregunta=view.findViewById(R.id.textView12);
        pregunta.setText(getString(R.string.elimipreg)+" "+nombretema+"?");
        final Button borrar=view.findViewById(R.id.okborrar);

        builder.create();
        final AlertDialog d = builder.show();
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before eliminar so that, if the picker path is taken, onActivityResult
                // knows which track to rename and remove.
                temaaborrar = tema;
                eliminar(tema.getRuta());
                // When the folder picker has to finish the deletion, onActivityResult renames and
                // removes the entry once the file is gone.
                if (!new File(tema.getRuta()).exists()) {
                    tema.setNombre(getString(R.string.eliminado));
                    // Removed by the position of the tapped row, after the track's name has been
                    // changed to the eliminado string.
                    vertemasListarepro.remove(pos);
                }
                actualizaLista(pos);
                d.dismiss();
            }
        });
    }

    private static File aborrar;
    private static Tema temaaborrar;
    private static DocumentFile pickedDir;
    /**
     * Names collected from the file up to the picked folder, file first; it is cleared before each
     * lookup because listadorpadres only appends to it.
     */
    private List<String> listapadres=new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 42 && resultCode == RESULT_OK) {
            if (resultData != null) {
                pickedDir= DocumentFile.fromTreeUri(this, resultData.getData());
                listapadres.clear();
                // Only a successful delete of the resolved DocumentFile renames and removes the
                // track; a null result or a failed delete leaves the list as it is.
                DocumentFile d = listadorpadres(aborrar);
                if (d != null && d.delete()) {
                    temaaborrar.setNombre(getString(R.string.eliminado));
                    // The index is taken before removal so the refreshed list scrolls back near
                    // where the track was.
                    int pos = vertemasListarepro.indexOf(temaaborrar);
                    vertemasListarepro.remove(temaaborrar);
                    actualizaLista(pos);
                }
            }
        }
    }
    //recorre las carpetas desde el archivo hasta la carpeta elegida y devuelve su DocumentFile
    public DocumentFile listadorpadres(File archi){
        // Climbs parent by parent, recording each name, until it reaches a folder whose name
        // equals the picked folder's name, or the root.
        if (!archi.getName().equals(pickedDir.getName()) && archi.getParent() != null) {
            listapadres.add(archi.getName());
            listadorpadres(new File(archi.getParent()));
        }
        DocumentFile hijo=pickedDir;
        // Descends from the picked folder through the recorded names in reverse: for
        // Music/Rock/a.mp3 with Music picked, the list is [a.mp3, Rock] and the loop finds Rock,
        // then a.mp3. hijo becomes null as soon as a name is not found, which ends the loop.
        for (int i=listapadres.size()-1;i>-1 && hijo != null;i--){
            hijo=hijo.findFile(listapadres.get(i));
        }
        return hijo;
    }
}
