/*
 * Runs the launcher screen once against a folder of music on the host, then reports what it shows.
 * The emulated storage and player are prepared before the activity is built, because the screen
 * scans at start. After the scan, the output reads both the screen's views and the static
 * reproductor queue that the screen shares.
 */
package zenlera.com.reproductormusica;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.robolectric.Shadows.shadowOf;
import static zenlera.com.reproductormusica.PruebaApp.texto;

/**
 * The app's start under its host, Robolectric: `mvn -B test -Dtest=Arranque -Dmusic=DIR`.
 * It does the host's part only: copies DIR into the emulated Music folder, gives the emulated
 * MediaPlayer each file's length, starts the launcher screen, waits for its scan, prints what the
 * screen shows and writes a screenshot to target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PruebaApp.MediaPlayerSinFuente.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // The source folder comes from the system property music and defaults to a relative folder
        // named music.
        Path origen = Paths.get(System.getProperty("music", "music"));
        Path musica = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toPath();
        List<Path> archivos;
        // Files.walk returns a lazy stream that holds directories open, so try-with-resources
        // closes it once the regular files are collected.
        try (Stream<Path> s = Files.walk(origen)) {
            archivos = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path a : archivos) {
            // Relativizing against the source root keeps subfolders. For source /x and file
            // /x/rock/a.mp3, the copy lands at Music/rock/a.mp3. Going through a string lets paths
            // from different file systems combine.
            Path destino = musica.resolve(origen.relativize(a).toString());
            Files.createDirectories(destino.getParent());
            // Files.copy throws if the target already exists, so Music must not already hold a
            // file at the same relative path.
            Files.copy(a, destino);
            try {
                // The precise length is in seconds as a double and is truncated to whole
                // milliseconds: 183.4567 s gives 183456 ms.
                int ms = (int) (AudioFileIO.read(destino.toFile()).getAudioHeader().getPreciseTrackLength() * 1000);
                // Registering the length under the copy's path lets the emulated player prepare
                // that file and report its duration. Files that jaudiotagger cannot read get no
                // entry.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(destino.toString()), new ShadowMediaPlayer.MediaInfo(ms, 0));
            } catch (Exception noEsAudio) {
                // Not an audio file the app would list.
            }
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View barra = main.findViewById(R.id.progressBar);
        // Polls for up to 300 rounds of 100 ms, about 30 s, running the main looper each round so
        // the loader's posted results are applied. The i > 5 check means a bar that is not yet
        // visible at the start does not end the wait at once.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (barra.getVisibility() != View.VISIBLE && i > 5) break;
        }
        // One more tick of the screen's timer, so it shows the loaded song.
        PruebaApp.tic();

        System.out.println("Tema:     " + texto(main, R.id.tema));
        System.out.println("Artista:  " + texto(main, R.id.artista));
        System.out.println("Tiempo:   " + texto(main, R.id.tiempoactual) + " / " + texto(main, R.id.duracion));
        System.out.println(reproductor.getFuenteTemas());
        List<Tema> temas = reproductor.getTemasrep();
        for (int i = 0; i < temas.size(); i++) {
            Tema t = temas.get(i);
            // Rows are numbered from 1, and the player's current row gets a leading " > ". At
            // position 0, the first row prints " > 1. Title - Artist (duration)".
            System.out.println((i == reproductor.getpos() ? " > " : "   ") + (i + 1) + ". " + t.getNombre()
                    + " - " + t.getArtista() + " (" + t.getDuracion() + ")");
        }

        View raiz = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has already measured. The
        // native graphics mode makes draw produce real pixels.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        File png = new File("target/pantalla.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Captura:  " + png.getAbsolutePath());
    }
}
