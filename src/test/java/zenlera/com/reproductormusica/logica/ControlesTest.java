/*
 * Checks the controls that work outside the main screen: the notification, the headset button, the
 * home-screen widget with its setup screen, and loading the saved queue after boot. A press in the
 * notification or widget starts a service. servicio takes that next started service, checks its
 * class, and runs it as Android would. State then shows in reproductor's static getters and in the
 * redrawn views. hasta polls for views that update asynchronously. pararCiclo runs after every
 * test to stop inicialservicio's static loop, so no loop carries into the next test.
 */
package zenlera.com.reproductormusica.logica;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.interfaz.ajustes;
import zenlera.com.reproductormusica.interfaz.widget1;
import zenlera.com.reproductormusica.interfaz.widget1ConfigureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControlesTest extends PruebaApp {

    /** Ends the widget loop of inicialservicio (never ended by the app) and waits for it to leave. */
    @After
    public void pararCiclo() throws Exception {
        // The flag is private and static, so it is reached by reflection and set on a null
        // instance.
        Field ciclo = inicialservicio.class.getDeclaredField("ciclo");
        ciclo.setAccessible(true);
        ciclo.set(null, false);
        // Waits until no task in the shared AsyncTask pool is active, so the loop has really left.
        hasta(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    @Test
    public void notificacionMuestraTemaYSusBotonesMandanAlReproductor() throws Exception {
        cancion("a.mp3", 8, "Alfa", "Ana");
        cancion("b.mp3", 9, "Beta", "Beto");
        iniciar();
        // The notification is posted asynchronously, so its title is polled.
        hasta(() -> "Alfa".equals(texto(notificacion(), R.id.tituloN)));
        assertEquals("Ana", texto(notificacion(), R.id.artistaN));
        assertNotNull(((NotificationManager) contexto().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("1"));

        notificacion().findViewById(R.id.nextN).performClick();
        // The next service stops itself once it has done its work.
        assertTrue(shadowOf(servicio(next.class)).isStoppedBySelf());
        assertEquals("Beta", titulo());

        // Playback is running after start, so the first press pauses and the second resumes.
        notificacion().findViewById(R.id.playN).performClick();
        assertTrue(shadowOf(servicio(playPause.class)).isStoppedBySelf());
        assertFalse(reproductor.getestarep());
        notificacion().findViewById(R.id.playN).performClick();
        servicio(playPause.class);
        assertTrue(reproductor.getestarep());
        // The button icon follows the state asynchronously and shows the pause drawable while
        // playing.
        hasta(() -> imagen(notificacion(), R.id.playN) == R.drawable.pause);

        notificacion().findViewById(R.id.prevN).performClick();
        assertTrue(shadowOf(servicio(prev.class)).isStoppedBySelf());
        assertEquals("Alfa", titulo());
    }

    @Test
    public void sinNotificacionesNoSePublicaNada() throws Exception {
        // Turns off the notif setting before the app starts.
        ajustes().edit().putBoolean("notif", false).commit();
        cancion("a.mp3", 8, "Alfa", "Ana");
        iniciar();
        tic();
        assertEquals(0, gestorNotif().size());
    }

    @Test
    public void botonAuricularSaltaOAlternaSoloAlPulsar() throws Exception {
        cancion("a.mp3", 8, "Alfa", "Ana");
        cancion("b.mp3", 9, "Beta", "Beto");
        iniciar();
        // With the default setting, a press-down skips to the next song. The release that follows
        // is ignored.
        tecla(KeyEvent.ACTION_DOWN);
        assertEquals("Beta", titulo());
        tecla(KeyEvent.ACTION_UP);
        assertEquals("Beta", titulo());
        assertTrue(reproductor.getestarep());

        // With accionboton false, a press-down toggles play and pause instead of skipping. The
        // song stays the same.
        ajustes.accionboton = false;
        tecla(KeyEvent.ACTION_DOWN);
        assertFalse(reproductor.getestarep());
        tecla(KeyEvent.ACTION_UP);
        assertFalse(reproductor.getestarep());
        tecla(KeyEvent.ACTION_DOWN);
        assertTrue(reproductor.getestarep());
        assertEquals("Beta", titulo());
    }

    @Test
    public void widgetSeConfiguraYSigueAlReproductor() throws Exception {
        // Saves a queue at position 0 before any service runs.
        colaGuardada(0, cancion("a.mp3", 8, "Alfa", "Ana"), cancion("b.mp3", 9, "Beta", "Beto"));
        ShadowAppWidgetManager gestor = shadowOf(AppWidgetManager.getInstance(contexto()));
        int id = gestor.createWidget(widget1.class, R.layout.widget1);
        // Runs the service started after the widget was created.
        servicio(inicialservicio.class);

        widget1ConfigureActivity conf = abrir(widget1ConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ((EditText) conf.findViewById(R.id.appwidget_text)).setText("Mi widget");
        conf.findViewById(R.id.add_button).performClick();
        // The setup screen returns the widget id it was given.
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(id, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The label is stored in preferences named after the widget class, under appwidget_ plus
        // the id.
        assertEquals("Mi widget", contexto().getSharedPreferences("zenlera.com.reproductormusica.interfaz.widget1", 0)
                .getString("appwidget_" + id, null));
        View w = gestor.getViewFor(id);
        assertEquals("Alfa", texto(w, R.id.textView7W));
        assertEquals("Ana", texto(w, R.id.textView6W));
        // The saved queue loads paused, so the widget shows the play icon.
        assertEquals(R.drawable.play, imagen(w, R.id.playW));
        assertEquals(R.drawable.cdchica, imagen(w, R.id.imageViewW));

        w.findViewById(R.id.nextW).performClick();
        servicio(next.class);
        // After next, the widget shows Beta and the pause icon, so next also starts playback.
        hasta(() -> "Beta".equals(texto(gestor.getViewFor(id), R.id.textView7W))
                && imagen(gestor.getViewFor(id), R.id.playW) == R.drawable.pause);
        gestor.getViewFor(id).findViewById(R.id.playW).performClick();
        servicio(playPause.class);
        hasta(() -> imagen(gestor.getViewFor(id), R.id.playW) == R.drawable.play);
        gestor.getViewFor(id).findViewById(R.id.prevW).performClick();
        servicio(prev.class);
        hasta(() -> "Alfa".equals(texto(gestor.getViewFor(id), R.id.textView7W)));
    }

    @Test
    public void configurarSinWidgetCancela() {
        // There is no widget id extra, so the setup screen cancels and closes at once.
        widget1ConfigureActivity conf = abrir(widget1ConfigureActivity.class, new Intent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).getResultCode());
        assertTrue(conf.isFinishing());
    }

    @Test
    public void alArrancarRecargaLaColaPausadaEnSuPosicion() throws Exception {
        // Position 1 points at the second song, which has no title or artist tags.
        colaGuardada(1, cancion("a.mp3", 8, "Alfa", "Ana"), cancion("b.mp3", 9, null, null));
        // Idling delivers the boot broadcast, and its receiver starts inicialservicio, which
        // servicio then runs.
        contexto().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        servicio(inicialservicio.class);
        assertEquals(2, reproductor.getTemasrep().size());
        assertEquals(1, reproductor.getpos());
        // With no title tag, the shown title is the file name without its extension.
        assertEquals("b", titulo());
        assertFalse(reproductor.getestarep());
        // No screen has run in this process: the widget still names the untagged song's artist.
        ShadowAppWidgetManager gestor = shadowOf(AppWidgetManager.getInstance(contexto()));
        View w = gestor.getViewFor(gestor.createWidget(widget1.class, R.layout.widget1));
        assertEquals(contexto().getString(R.string.artistadesconocido), texto(w, R.id.textView6W));
        // The app opened afterwards finishes its scan beside the widget loop and keeps the queue once.
        assertEquals(View.INVISIBLE, iniciar().findViewById(R.id.progressBar).getVisibility());
        // The queue still has 2 songs, not 4, after the app's own scan.
        assertEquals(2, reproductor.getTemasrep().size());
    }

    /** Saves a queue and its position as the main screen leaves them. */
    private void colaGuardada(int pos, File... temas) throws Exception {
        // The queue file holds one absolute path per line.
        File dir = new File(contexto().getFilesDir(), "ListaA");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "actual"))) {
            for (File f : temas) w.write(f.getAbsolutePath() + "\n");
        }
        // Setting primer to false is included with the position.
        ajustes().edit().putInt("pos", pos).putBoolean("primer", false).commit();
    }

    /** Runs the service the app has just started, as Android would. */
    private static <T extends Service> T servicio(Class<T> clase) {
        Intent i = shadowOf((Application) contexto()).getNextStartedService();
        assertEquals(clase.getName(), i.getComponent().getClassName());
        // Creates the service and delivers the intent with flags 0 and start id 1.
        return Robolectric.buildService(clase, i).create().startCommand(0, 1).get();
    }

    private static void tecla(int accion) {
        // Each call sends a headset hook event with the given action.
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(accion, KeyEvent.KEYCODE_HEADSETHOOK));
        // The broadcast is sent in order, and idling the main looper delivers it before the caller
        // checks the result.
        contexto().sendOrderedBroadcast(i, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager gestorNotif() {
        return shadowOf((NotificationManager) contexto().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The posted notification's view, as the status bar shows it. */
    private static View notificacion() {
        // The app's notification has id 2. When none is posted, an empty frame is returned, so
        // lookups find nothing instead of failing.
        Notification n = gestorNotif().getNotification(2);
        return n == null ? new FrameLayout(contexto()) : n.contentView.apply(contexto(), new FrameLayout(contexto()));
    }
}
