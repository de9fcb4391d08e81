/*
 * Lets the user edit the title, artist and album tags of the song held in the static temaAEditar,
 * which must be set before this activity starts, since onCreate reads it straight away. onCreate
 * fills the three fields from that song. Accept passes the edited text to setTag and closes the
 * screen; cancel closes it with no change. setTag writes the tags into the audio file with
 * jaudiotagger, and only after that write succeeds does it update the in-memory Tema, so the lists
 * that hold it show the new values.
 */
package zenlera.com.reproductormusica.interfaz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URI;

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.Tema;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class editorTag extends AppCompatActivity {

    /**
     * Static handoff slot: set by the caller before launch, read in onCreate and in both click
     * handlers, and changed in place by setTag.
     */
    public static Tema temaAEditar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_tag);

        TextView titulo = this.findViewById(R.id.textViewtitulo);
        final EditText nombre = this.findViewById(R.id.editTextcancion);
        final EditText artista = this.findViewById(R.id.editTextartista);
        final EditText album = this.findViewById(R.id.editTextalbum);
        Button cancelar = this.findViewById(R.id.cancelartag);
        Button aceptar = this.findViewById(R.id.aceptartag);

        // The header shows the song's stored name, not the field being edited, so it does not
        // change while the user types.
        titulo.setText(temaAEditar.getNombre());
        nombre.setText(temaAEditar.getNombre());
        artista.setText(temaAEditar.getArtista());
        album.setText(temaAEditar.getAlbum());

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(temaAEditar.getRuta());
                // The path goes from File to URI here and back to File in setTag, so the file read
                // is the one at temaAEditar's path.
                setTag(file.toURI(), nombre.getText().toString(), artista.getText().toString(), album.getText().toString());
                finish();
            }
        });
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the file, takes its existing tag or makes a default one, and sets the three fields.
     * Any exception, on reading, setting or writing, only shows a long toast with the error text,
     * and the screen still closes afterwards.
     */
    public void setTag(URI path, String nom, String art, String alb)  {
        try{
            AudioFile audioFile = AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, nom);
            tag.setField(FieldKey.ARTIST, art);
            tag.setField(FieldKey.ALBUM, alb);
            // Written first, so the song keeps its old values when the file can't be written.
            AudioFileIO.write(audioFile);
            temaAEditar.setNombre(nom);
            temaAEditar.setArtista(art);
            temaAEditar.setAlbum(alb);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    /**
     * Returns true for every item, but only volver closes the screen.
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
