package zenlera.com.reproductormusica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts with the static state of a new process, an empty
 * Music folder and the settings it writes, and closes the screens it opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PruebaApp.MediaPlayerSinFuente.class)
public abstract class PruebaApp {

    /**
     * Robolectric's MediaPlayer with the platform's answer to getDuration() before a data source
     * is set: 0. The app's loader sets the source on its own thread while the screen's timer asks
     * for the duration, and Robolectric's own player throws there.
     */
    @Implements(MediaPlayer.class)
    public static class MediaPlayerSinFuente extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }

    private static final Map<Field, Object> inicial = new HashMap<>();
    private final List<ActivityController<?>> abiertas = new ArrayList<>();
    protected File musica;

    @Before
    public void nuevoProceso() throws Exception {
        estadoInicial();
        musica = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        musica.mkdirs();
        // Short songs keep the test files small: only songs of 5 s or more are listed.
        ajustes().edit().putInt("segs", 5).commit();
    }

    @After
    public void cerrar() {
        for (ActivityController<?> c : abiertas) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        reproductor.liberar();
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    protected static android.content.SharedPreferences ajustes() {
        return contexto().getSharedPreferences(MainActivity.preferenciasClave, Context.MODE_PRIVATE);
    }

    /** Builds, starts and resumes a screen, and closes it after the test. */
    protected <T extends android.app.Activity> T abrir(Class<T> clase, android.content.Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(clase) : Robolectric.buildActivity(clase, intent);
        abiertas.add(c);
        return c.setup().get();
    }

    /** Starts the main screen and waits until its loader has scanned the storage. */
    protected MainActivity iniciar() throws InterruptedException {
        MainActivity main = abrir(MainActivity.class, null);
        esperar(main.findViewById(R.id.progressBar));
        return main;
    }

    /** Closes the screens and starts the main screen again, as a new process would. */
    protected MainActivity reiniciar() throws Exception {
        cerrar();
        abiertas.clear();
        estadoInicial();
        return iniciar();
    }

    /** Runs the main looper until the loader hides its progress bar and the screen's timer ticks. */
    protected static void esperar(View barra) throws InterruptedException {
        hasta(() -> barra.getVisibility() != View.VISIBLE);
        tic();
    }

    /** Lets the screens' 200 ms timers tick once and runs what they posted. */
    protected static void tic() throws InterruptedException {
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void hasta(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condicion.getAsBoolean());
    }

    /** Clicks a dialog's view, runs the posted work and returns the dialog shown last. */
    protected static AlertDialog pulsar(AlertDialog dialogo, int id) {
        dialogo.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Answers the folder picker that a failed delete opens with a folder that does not hold the
     * song, as the user may pick.
     */
    protected static void elegirCarpeta(Activity a) {
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pedido.intent.getAction());
        Intent carpeta = new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:Download"));
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, carpeta);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String texto(View v, int id) {
        TextView t = v.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** A text of a list's row as its adapter draws it. */
    protected static String texto(ListView l, int pos, int id) {
        return texto(l.getAdapter().getView(pos, null, l), id);
    }

    /** The title of the song the player has loaded. */
    protected static String titulo() {
        return reproductor.getTemaactual().getNombre();
    }

    /** The drawable resource an image was made from. */
    protected static int imagen(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static int imagen(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Writes an mp3 of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) with an ID3v2 tag (no
     * track number when pista is 0) and tells Robolectric's MediaPlayer its length.
     */
    protected File cancion(File carpeta, String archivo, int segundos, String titulo, String artista,
                           String album, String genero, int pista) throws Exception {
        carpeta.mkdirs();
        File f = new File(carpeta, archivo);
        byte[] trama = new byte[417];
        trama[0] = (byte) 0xFF;
        trama[1] = (byte) 0xFB;
        trama[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < segundos * 44100 / 1152 + 1; i++) {
                out.write(trama);
            }
        }
        if (titulo != null) {
            AudioFile af = AudioFileIO.read(f);
            Tag tag = af.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, titulo);
            tag.setField(FieldKey.ARTIST, artista);
            tag.setField(FieldKey.ALBUM, album);
            tag.setField(FieldKey.GENRE, genero);
            if (pista > 0) {
                tag.setField(FieldKey.TRACK, String.valueOf(pista));
            }
            af.commit();
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(segundos * 1000, 0));
        return f;
    }

    protected File cancion(String archivo, int segundos, String titulo, String artista) throws Exception {
        return cancion(musica, archivo, segundos, titulo, artista, "Album", "Rock", 1);
    }

    /**
     * Sets every static field of the app's classes back to the value it had when the class was
     * first loaded, as a new process would (lists start again as copies of their first content).
     */
    public static void estadoInicial() throws Exception {
        if (inicial.isEmpty()) {
            ClassLoader cl = PruebaApp.class.getClassLoader();
            File raiz = new File("target/classes");
            for (String nombre : clases(new File(raiz, "zenlera"), "zenlera")) {
                Class<?> c = Class.forName(nombre, true, cl);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        Object v = f.get(null);
                        inicial.put(f, v instanceof List ? new ArrayList<>((List<?>) v) : v);
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : inicial.entrySet()) {
            Object v = e.getValue();
            e.getKey().set(null, v instanceof List ? new ArrayList<>((List<?>) v) : v);
        }
    }

    private static List<String> clases(File dir, String paquete) {
        List<String> r = new ArrayList<>();
        File[] fs = dir.listFiles();
        if (fs == null) return r;
        for (File f : fs) {
            String n = f.getName();
            if (f.isDirectory()) {
                r.addAll(clases(f, paquete + "." + n));
            } else if (n.endsWith(".class") && !n.equals("R.class") && !n.startsWith("R$") && !n.contains("BuildConfig")) {
                r.add(paquete + "." + n.substring(0, n.length() - 6));
            }
        }
        return r;
    }
}
