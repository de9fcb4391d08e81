/*
 * Checks the two screens reached from the current song's options dialog: the info screen and the
 * tag editor. The info screen shows the tags, path, size, format and duration, and its static size
 * formatter is checked for each unit. The tag editor writes title, artist and album both into the
 * audio file and into the song object the scan holds. Cancelling changes neither of them, and
 * saving over a file that is no longer audio shows an error toast. Both tests reach their screen
 * through opcion, which presses the options button, presses one dialog button, and starts the
 * activity from the intent that button fired.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemaTest extends PruebaApp {

    @Test
    public void infoMuestraEtiquetasTamanoFormatoYDuracion() throws Exception {
        File f = cancion(musica, "a.mp3", 8, "Alfa", "Ana", "Rojo", "Rock", 1);
        infotema i = (infotema) opcion(iniciar(), R.id.info, infotema.class);
        assertEquals("Alfa", texto(i, R.id.temainfo));
        assertEquals("Ana", texto(i, R.id.nombredelartista));
        assertEquals("Rojo", texto(i, R.id.albumcancion));
        // The expected year is the constant MainActivity.descAnio, not a value taken from the
        // file's tag.
        assertEquals(MainActivity.descAnio, texto(i, R.id.anoinfo));
        // The genre is compared with what the scan stored for the song rather than with the
        // literal passed to cancion.
        assertEquals(explora.temas.get(0).getGenero(), texto(i, R.id.generoinfo));
        assertEquals(f.getAbsolutePath(), texto(i, R.id.directorioinfo));
        // Integer division gives whole kilobytes, so a file of 2500 bytes would show as 2KB.
        assertEquals(f.length() / 1024 + "KB", texto(i, R.id.tamanoinfo));
        assertEquals("mp3", texto(i, R.id.formatoinfo));
        // An 8-second song is shown as hours, minutes and seconds.
        assertEquals("0:00:08", texto(i, R.id.duracioninfo));
        // 1023 bytes stays in bytes; 1048576 is 1024 × 1024, so it shows as 1MB.
        assertEquals("1023B", infotema.tamanoarch(1023));
        assertEquals("1MB", infotema.tamanoarch(1048576));
        // 2147483648 is 2 × 1024³, so it shows as 2GB. It needs a long literal because it is past
        // the int range.
        assertEquals("2GB", infotema.tamanoarch(2147483648L));
    }

    @Test
    public void editorEscribeEtiquetasCancelarNoCambiaYArchivoMaloAvisa() throws Exception {
        File f = cancion(musica, "a.mp3", 6, "Alfa", "Ana", "Rojo", "Rock", 1);
        MainActivity main = iniciar();
        // This reference is kept so the checks after saving and cancelling show that the editor
        // changes this same object.
        Tema tema = explora.temas.get(0);
        editorTag e = (editorTag) opcion(main, R.id.editartag, editorTag.class);
        assertEquals("Alfa", texto(e, R.id.textViewtitulo));
        assertEquals("Ana", texto(e, R.id.editTextartista));
        escribir(e, "Omega", "Olga", "Oro");
        e.findViewById(R.id.aceptartag).performClick();
        assertTrue(e.isFinishing());
        // The tags are read back from disk, so the check proves the file itself was rewritten.
        Tag tag = AudioFileIO.read(f).getTag();
        assertEquals("Omega|Olga|Oro", tag.getFirst(FieldKey.TITLE) + "|" + tag.getFirst(FieldKey.ARTIST)
                + "|" + tag.getFirst(FieldKey.ALBUM));
        assertEquals("Omega|Olga|Oro", tema.getNombre() + "|" + tema.getArtista() + "|" + tema.getAlbum());

        e = (editorTag) opcion(main, R.id.editartag, editorTag.class);
        escribir(e, "Nada", "Nadie", "Ninguno");
        e.findViewById(R.id.cancelartag).performClick();
        assertTrue(e.isFinishing());
        assertEquals("Omega", AudioFileIO.read(f).getTag().getFirst(FieldKey.TITLE));
        assertEquals("Omega|Olga", tema.getNombre() + "|" + tema.getArtista());

        // The file is overwritten with 2000 bytes that are no longer an audio file, so the next
        // save fails.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2000]);
        }
        e = (editorTag) opcion(main, R.id.editartag, editorTag.class);
        e.findViewById(R.id.aceptartag).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.error)));
    }

    /** Opens the main screen's options for the current song, presses a button, opens the screen it starts. */
    private Activity opcion(MainActivity main, int boton, Class<? extends Activity> clase) {
        main.findViewById(R.id.menucanc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(boton).performClick();
        // This is the intent the dialog button fired. Its class is checked before abrir builds the
        // activity from it.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return abrir(clase, i);
    }

    /**
     * Fills the title, artist and album fields. It does not press accept or cancel.
     */
    private static void escribir(editorTag e, String titulo, String artista, String album) {
        ((EditText) e.findViewById(R.id.editTextcancion)).setText(titulo);
        ((EditText) e.findViewById(R.id.editTextartista)).setText(artista);
        ((EditText) e.findViewById(R.id.editTextalbum)).setText(album);
    }
}
