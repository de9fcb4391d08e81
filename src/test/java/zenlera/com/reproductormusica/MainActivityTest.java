/*
 * Drives the main screen through its player controls, the current-list dialog, a song's options,
 * tag reading, restored state and the about screen. Each test writes its songs with cancion before
 * iniciar, because the scan happens when the screen starts. Assertions read both the screen's
 * views and the static state of reproductor, explora and manejalistas, which the screen shares.
 * Every click goes through a pulsar helper that idles the main looper, so posted work lands before
 * the next check.
 */
package zenlera.com.reproductormusica;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.interfaz.acercade;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PruebaApp {

    /**
     * The songs last 8, 9 and 7 s, all at or above the 5 s minimum, so all three are listed in the
     * order Alfa, Beta, Gamma, and Alfa is loaded first.
     */
    private MainActivity conTresCanciones() throws Exception {
        cancion("a.mp3", 8, "Alfa", "Ana");
        cancion("b.mp3", 9, "Beta", "Beto");
        cancion("c.mp3", 7, "Gamma", "Gema");
        return iniciar();
    }

    /**
     * This activity version of the base class's dialog helper returns nothing.
     */
    private static void pulsar(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void primerInicioExploraYCargaPausado() throws Exception {
        cancion("a.mp3", 8, "Alfa", "Ana");
        cancion("b.mp3", 9, "Beta", "Beto");
        cancion("corta.mp3", 2, "Corta", "Ana");
        MainActivity main = iniciar();
        // corta.mp3 lasts 2 s, under the 5 s minimum, so only two files are listed. The first one
        // is loaded paused, and its 8 s shows as 0:00:08.
        assertEquals(2, explora.temas.size());
        assertEquals("Alfa", explora.temas.get(0).getNombre());
        assertEquals("Beta", explora.temas.get(1).getNombre());
        assertEquals("Alfa", titulo());
        assertFalse(reproductor.getestarep());
        assertEquals("Alfa", texto(main, R.id.tema));
        assertEquals("Ana", texto(main, R.id.artista));
        assertEquals("0:00:08", texto(main, R.id.duracion));
    }

    @Test
    public void controlesDelReproductor() throws Exception {
        MainActivity main = conTresCanciones();
        pulsar(main, R.id.play);
        assertTrue(reproductor.getestarep());
        assertEquals(R.drawable.pause, imagen(main, R.id.play));
        pulsar(main, R.id.play);
        assertFalse(reproductor.getestarep());
        assertEquals(R.drawable.play, imagen(main, R.id.play));

        // From the first song, prev wraps to the last one (Gamma), and next from Gamma wraps back
        // to Alfa.
        pulsar(main, R.id.prev);
        assertEquals("Gamma", titulo());
        pulsar(main, R.id.next);
        assertEquals("Alfa", titulo());
        pulsar(main, R.id.next);
        assertEquals("Beta", titulo());

        SeekBar sb = main.findViewById(R.id.seekBar);
        // Replays a drag through the listener's three callbacks in order. Progress 4000 becomes
        // the player's position in milliseconds.
        shadowOf(sb).getOnSeekBarChangeListener().onStartTrackingTouch(sb);
        shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 4000, true);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4000, reproductor.getposactual());

        View aleatorio = main.findViewById(R.id.aleatorio);
        pulsar(main, R.id.aleatorio);
        assertTrue(reproductor.getaleatorio());
        assertEquals(1f, aleatorio.getAlpha(), 0);
        // Shuffled back through a shorter list than the one it had moved along.
        pulsar(main, R.id.next);
        pulsar(main, R.id.next);
        // preparar takes a list, a start position and a string; here the list holds only Alfa, so
        // prev has nowhere to go but Alfa.
        reproductor.preparar(new ArrayList<>(explora.temas.subList(0, 1)), 0, "");
        pulsar(main, R.id.prev);
        assertEquals("Alfa", titulo());
        // Puts all three songs back in the queue before shuffle is turned off, so the repeat
        // checks below run on the full list.
        reproductor.preparar(new ArrayList<>(explora.temas), 0, "");
        pulsar(main, R.id.aleatorio);
        assertFalse(reproductor.getaleatorio());
        // Off toggles are drawn at alpha 0.5 and on toggles at alpha 1, both for shuffle and for
        // repeat.
        assertEquals(0.5f, aleatorio.getAlpha(), 0);

        View repetir = main.findViewById(R.id.repetir);
        // Each press moves repeat through the cycle 0, then 1 (repetiruno), then 2 (repetirtodo),
        // then back to 0.
        pulsar(main, R.id.repetir);
        assertEquals(1, reproductor.getrepetir());
        assertEquals(R.drawable.repetiruno, imagen(main, R.id.repetir));
        pulsar(main, R.id.repetir);
        assertEquals(2, reproductor.getrepetir());
        assertEquals(R.drawable.repetirtodo, imagen(main, R.id.repetir));
        assertEquals(1f, repetir.getAlpha(), 0);
        // Repeat all with songs that all fail to load tries each once and stops.
        for (Tema t : explora.temas) {
            // addException makes the emulated player throw IOException when that path is set as
            // the data source.
            ShadowMediaPlayer.addException(DataSource.toDataSource(t.getRuta()), new IOException());
        }
        pulsar(main, R.id.next);
        assertFalse(reproductor.getestarep());
        pulsar(main, R.id.repetir);
        assertEquals(0, reproductor.getrepetir());
        assertEquals(0.5f, repetir.getAlpha(), 0);
    }

    @Test
    public void listaActualTocarReproduceEsaFila() throws Exception {
        MainActivity main = conTresCanciones();
        pulsar(main, R.id.lista);
        // The list button opens a dialog with one row per queued song. Clicking row 2 loads Gamma
        // and starts playing it.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ListView lista = dialogo.findViewById(R.id.listaactual);
        assertEquals(3, lista.getAdapter().getCount());
        shadowOf(lista).performItemClick(2);
        assertEquals("Gamma", titulo());
        assertTrue(reproductor.getestarep());
    }

    @Test
    public void listaActualVaciaAvisa() throws Exception {
        // No songs are written, so the queue is empty and the list button shows the vacia toast.
        MainActivity main = iniciar();
        pulsar(main, R.id.lista);
        assertEquals(main.getString(R.string.vacia), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opcionesDeLaCancion() throws Exception {
        MainActivity main = conTresCanciones();
        // The list is created before the menu opens, so favoritas is row 0 in the add-to-list
        // dialog.
        manejalistas.nuevalista("favoritas");

        pulsar(main, R.id.menucanc);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.addplay);
        ListView listas = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listaanadir);
        shadowOf(listas).performItemClick(0);
        // A saved list is a file named after the list in the files directory, read here line by
        // line. Its first line is the current song's absolute path, a.mp3.
        File lista = new File(main.getFilesDir(), "favoritas");
        List<String> rutas = Files.readAllLines(lista.toPath());
        assertEquals(new File(musica, "a.mp3").getAbsolutePath(), rutas.get(0));

        pulsar(main, R.id.menucanc);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.compartir);
        // Sharing starts an ACTION_SEND activity with the song in EXTRA_STREAM.
        Intent enviado = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, enviado.getAction());
        assertNotNull(enviado.getParcelableExtra(Intent.EXTRA_STREAM));

        pulsar(main, R.id.menucanc);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.tonollamada);
        // The ringtone option sets the system default ringtone to a file URI of the current song.
        assertEquals(Uri.fromFile(new File(musica, "a.mp3")),
                RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        pulsar(main, R.id.menucanc);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.eliminar);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.okborrar);
        // Confirming the delete removes a.mp3 from Music, and the loaded song's title becomes the
        // eliminado string.
        assertFalse(new File(musica, "a.mp3").exists());
        assertEquals(main.getString(R.string.eliminado), titulo());
        // Now that the file is gone, deleting asks for a folder; one that does not hold it is
        // left alone.
        pulsar(main, R.id.menucanc);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.eliminar);
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.okborrar);
        // elegirCarpeta checks that the picker was started with ACTION_OPEN_DOCUMENT_TREE and
        // answers it. The test only requires that handling this answer throws nothing.
        elegirCarpeta(main);
    }

    @Test
    public void etiquetasId3v1YSinNumeroDePista() throws Exception {
        // A track number of 0 writes no TRACK field.
        cancion(musica, "a.mp3", 6, "Alfa", "Ana", "Oro", "Jazz", 0);
        // A wav (8 kHz, 8 bit, mono, 6 s) with an ID3v1 tag: title, artist, album, genre 8 (Jazz).
        ByteBuffer wav = ByteBuffer.allocate(44 + 48000 + 128).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size of 36 + 48000 counts everything after the first 8 bytes. The fmt chunk is
        // PCM (1), 1 channel, 8000 Hz, 8000 bytes/s, block align 1 and 8 bits.
        wav.put("RIFF".getBytes()).putInt(36 + 48000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(48000);
        wav.position(44 + 48000);
        // Inside the ID3v1 block, TAG fills bytes 0–2, the title starts at 3, the artist at 33 and
        // the album at 63, and the genre is the last byte. Bytes that are not written stay zero.
        wav.put("TAG".getBytes()).put("Noche".getBytes()).position(44 + 48000 + 33);
        wav.put("Coro".getBytes()).position(44 + 48000 + 63);
        wav.put("Nocturnos".getBytes()).position(wav.capacity() - 1);
        wav.put((byte) 8);
        File noche = new File(musica, "noche.wav");
        Files.write(noche.toPath(), wav.array());
        // Fav is written before start with the wav's path as its only line, so the wav is the
        // first song of saved list 0.
        File fav = new File(contexto().getFilesDir(), "Fav");
        Files.write(fav.toPath(), Collections.singletonList(noche.getAbsolutePath()));
        iniciar();
        // The scan lists a.mp3 before noche.wav, so index 0 is the mp3 whose genre came from its
        // ID3v2 tag.
        assertEquals("Jazz", explora.temas.get(0).getGenero());
        // Read by the scan, and again from a saved list's path.
        for (Tema t : new Tema[]{explora.temas.get(1), manejalistas.listas.get(0).getTemas().get(0)}) {
            assertEquals("Noche", t.getNombre());
            assertEquals("Coro", t.getArtista());
            assertEquals("Nocturnos", t.getAlbum());
            assertEquals("Jazz", t.getGenero());
        }
    }

    @Test
    public void alVolverSeRestauraLoGuardado() throws Exception {
        MainActivity main = conTresCanciones();
        // One press sets repeat to 1, and three presses of shuffle leave it on.
        pulsar(main, R.id.repetir);
        pulsar(main, R.id.aleatorio);
        pulsar(main, R.id.aleatorio);
        pulsar(main, R.id.aleatorio);
        // Moves to position 2 (Gamma), so the saved position is not zero.
        reproductor.preparar(2);
        new File(musica, "a.mp3").delete();
        // reiniciar closes the screens and resets every static field, so these values can only
        // come back from what the screen saved.
        main = reiniciar();
        assertEquals(1, reproductor.getrepetir());
        assertTrue(reproductor.getaleatorio());
        assertEquals(R.drawable.repetiruno, imagen(main, R.id.repetir));
        // The saved queue comes back without the deleted file, and the saved position 2 is kept.
        assertEquals(2, reproductor.getTemasrep().size());
        assertEquals(2, reproductor.getpos());
    }

    @Test
    public void acercaDeYAnuncioPlegado() throws Exception {
        MainActivity main = iniciar();
        // The ad view has a height of 0, so it takes no space on screen.
        assertEquals(0, main.findViewById(R.id.anuncio).getLayoutParams().height);
        // The menu item nueva starts the about screen, and abrir then runs that intent to check
        // that it starts.
        shadowOf(main).clickMenuItem(R.id.nueva);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(acercade.class.getName(), i.getComponent().getClassName());
        abrir(acercade.class, i);
    }
}
