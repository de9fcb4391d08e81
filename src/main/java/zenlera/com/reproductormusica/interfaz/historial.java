/*
 * Keeps a static history of recently played songs, newest first, and shows it in a list with a
 * dialog of actions for each song: info, add to a playlist, add to the queue, play, share and
 * delete. Whether a tap plays the song or opens the dialog depends on ajustes.accionmantener, and
 * a long press does the other. Deleting first tries File.delete. If that fails, it asks the user
 * for a document tree through startActivityForResult and deletes through DocumentFile in
 * onActivityResult, using listadorpadres to walk from the tree root down to the file. On success
 * the Tema is renamed to the "eliminado" string. encolar adds entries to the history and caps its
 * size.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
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

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class historial extends AppCompatActivity {

    /**
     * historia is the newest-first list that is shown and played; encolar replaces it with a new
     * list, while historiaAux is the oldest-first store it is rebuilt from.
     */
    public static List<Tema> historia = new ArrayList<>();
    public static List<Tema> historiaAux = new ArrayList<>();
    private ListView lista;
    private adaptadorlista adp;
    private TextView vacia;
    /**
     * aborrar, temaaborrar and pickedDir carry a deletion across the tree-picker round trip: they
     * are set before or during onActivityResult and read there.
     */
    private static File aborrar = null;
    private static Tema temaaborrar;
    private static DocumentFile pickedDir;
    /**
     * Names from the file up toward the tree root, file first. listadorpadres appends to it, so it
     * must be cleared before each walk.
     */
    private List<String> listapadres = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);

        vacia = findViewById(R.id.textViewvacia2);
        lista = findViewById(R.id.listhistorial);

        actualizarlista();

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int posicion, long id) {
                // With accionmantener true, a tap opens the dialog and a long press plays; with it
                // false, the two are swapped.
                if (ajustes.accionmantener) {
                    Dialogopciones(historia.get(posicion), posicion);
                } else {
                    // The whole history is passed with the tapped index, together with the source
                    // label, and the list is then rebuilt from the current historia field.
                    reproductor.preparar(historia, posicion, getString(R.string.fuente) + " " + getString(R.string.historial));
                    actualizarlista();
                }
            }
        });

        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long id) {
                if (!ajustes.accionmantener) {
                    Dialogopciones(historia.get(i), i);
                } else {
                    reproductor.preparar(historia, i, getString(R.string.fuente) + " " + getString(R.string.historial));
                    actualizarlista();
                }
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
    }

    /**
     * Reads the static historia field every time, because encolar replaces that list object, and
     * an adapter kept from before would show the old list.
     */
    private void actualizarlista() {
        adp = new adaptadorlista(this, historia);
        lista.setAdapter(adp);

        if (historia.size() == 0) {
            vacia.setVisibility(View.VISIBLE);
        } else {
            vacia.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Trims the oldest entries down to 50 before adding, so historiaAux holds at most 51. With 51
     * stored, one is removed and the new song is added. historia is then rebuilt in reverse, so
     * index 0 is the song just added. It is a new list, so a history being played is not changed.
     */
    public static void encolar(Tema tema) {
        while (historiaAux.size() > 50) {
            historiaAux.remove(0);
        }
        historiaAux.add(tema);
        historia = new ArrayList<>();
        for (int i = (historiaAux.size() - 1); -1 < i; i--) {
            historia.add(historiaAux.get(i));
        }
    }

    /**
     * Builds the action dialog for one song. Listeners are attached after show() so that each one
     * can dismiss the dialog. posicion is the song's index in historia and is used only by
     * "reproducir".
     */
    public void Dialogopciones(final Tema tema, final int posicion) {
        final AlertDialog.Builder d;
        final View mView;
        Button info;
        Button addplay;
        Button addqueue;
        Button reproducir;
        Button compartir;
        Button eliminar;

        d = new AlertDialog.Builder(historial.this);
        final TextView nomTem;

        mView = getLayoutInflater().inflate(R.layout.opciontemalista, null);

        d.setView(mView);

        nomTem = mView.findViewById(R.id.canciondialogo);
        nomTem.setText(tema.getNombre());

        compartir = mView.findViewById(R.id.compartir3);
        eliminar = mView.findViewById(R.id.eliminar2);
        addplay = mView.findViewById(R.id.addplay);
        addqueue = mView.findViewById(R.id.addqueue);
        reproducir = mView.findViewById(R.id.reproducir);
        info = mView.findViewById(R.id.info);

        d.create();
        final AlertDialog dialog = d.show();

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intento = new Intent(historial.this, infotema.class);
                // No "genero" extra is sent, so infotema shows its unknown placeholder for the
                // genre.
                intento.putExtra("tema", tema.getNombre());
                intento.putExtra("artista", tema.getArtista());
                intento.putExtra("album", tema.getAlbum());
                intento.putExtra("ano", tema.getAnio());
                intento.putExtra("directorio", tema.getRuta());
                startActivity(intento);
                dialog.dismiss();
            }

        });

        addplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogoanadiralista(tema);
                dialog.dismiss();
            }
        });

        addqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the same Tema object, not a copy, so later renames such as "eliminado" also
                // show in the queue.
                reproductor.cola.add(tema);
                Toast.makeText(historial.this, getString(R.string.hecho), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        reproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reproductor.preparar(historia, posicion, getString(R.string.fuente) + " " + getString(R.string.historial));
                actualizarlista();
                dialog.dismiss();
            }
        });

        compartir.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View view) {
                                             enviar(tema.getRuta());
                                             dialog.dismiss();
                                         }
                                     }

        );

        eliminar.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View view) {
                                            // Deletion goes through a confirmation dialog first;
                                            // this button only opens it.
                                            Dialogoaeliminar(tema.getNombre(), tema);
                                            dialog.dismiss();
                                        }
                                    }

        );
    }

    private void Dialogoaeliminar(final String nombre, final Tema temaAelim){
        final AlertDialog.Builder d;
        final View mView;
        Button ok;
        final TextView texto;

        d = new AlertDialog.Builder(this);
        mView = getLayoutInflater().inflate(R.layout.preguntaborrar, null);
        d.setView(mView);

        texto = mView.findViewById(R.id.textView12);
        texto.setText(getString(R.string.elimipreg) + " " + nombre + "?");

        ok = mView.findViewById(R.id.okborrar);

        d.create();
        final AlertDialog dialog = d.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before eliminar runs, because when the direct delete fails, the rename
                // happens later in onActivityResult and needs this Tema.
                temaaborrar = temaAelim;
                eliminar(temaAelim.getRuta());
                // The entry is renamed in place once its file is gone, here or in
                // onActivityResult, so every list that holds this Tema shows it as deleted.
                if (!new File(temaAelim.getRuta()).exists()) {
                    temaAelim.setNombre(getString(R.string.eliminado));
                }
                dialog.dismiss();
            }

        });
    }

    private void enviar(String ruta){
        File file = new File(ruta);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(share);
        } catch (Exception e) {
        }
    }

    private void Dialogoanadiralista(final Tema temaAagregar){
        final AlertDialog.Builder builder;
        final View mView;
        ListView lis;

        builder = new AlertDialog.Builder(this);
        mView = getLayoutInflater().inflate(R.layout.anadiralalista, null);
        builder.setView(mView);

        lis = mView.findViewById(R.id.listaanadir);

        // Names come from manejalistas.listarlistas, and the tapped index is used directly on
        // manejalistas.listas, so both must list the playlists in the same order.
        lis.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, manejalistas.listarlistas()));

        builder.create();
        final AlertDialog dialog = builder.show();

        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                manejalistas.listas.get(i).addTema(temaAagregar);
                // explora.guarda is called after each addition, once the Tema has been added to
                // the chosen list.
                explora.guarda();
                Toast.makeText(historial.this, getString(R.string.hecho), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Only when File.delete returns false are the file remembered and a tree picker opened with
     * request code 42; on success nothing else happens here, and the caller checks whether the
     * file still exists.
     */
    public void eliminar(String ruta) {
        File file = new File(ruta);
        if (!file.delete()) {
            aborrar = file;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 42);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker or any other request leaves the Tema and the file untouched.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            if (resultData != null) {
                pickedDir = DocumentFile.fromTreeUri(this, resultData.getData());
                listapadres.clear();
                DocumentFile d = listadorpadres(aborrar);
                // The Tema is renamed only when the DocumentFile was found and its delete returned
                // true.
                if (d != null && d.delete()) {
                    temaaborrar.setNombre(getString(R.string.eliminado));
                }
            }
        }
    }

    // Walks up from the file to the picked tree root and resolves the matching DocumentFile
    public DocumentFile listadorpadres(File archivo) {
        // Recursion stops at a path element named like the picked tree or at the filesystem root.
        // Names are gathered file first, so the loop reads them backwards from the top folder
        // down. For example, for /s/Music/Rock/a.mp3 with a tree named Music, listapadres becomes
        // [a.mp3, Rock], and the lookup is findFile("Rock") and then findFile("a.mp3").
        if (!archivo.getName().equals(pickedDir.getName()) && archivo.getParent() != null) {
            listapadres.add(archivo.getName());
            listadorpadres(new File(archivo.getParent()));
        }
        DocumentFile doc = pickedDir;
        // findFile gives null for a missing name, which ends the loop and returns null. Each
        // recursive level also runs this lookup, but only the outermost call's result is used.
        for (int i = (listapadres.size() - 1); i > -1 && doc != null; i--) {
            doc = doc.findFile(listapadres.get(i));
        }
        return doc;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    /**
     * Returns true for every item; only volver closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.volver) {
            finish();
            return true;
        }

        return true;
    }
}
