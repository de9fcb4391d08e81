/*
 * Checks the sleep timer screen. It covers the limits of its hour and minute buttons, the start
 * and stop toggle, and the pause when the countdown reaches zero. The state is shared through
 * temporizador's static fields tempoActivado, segundos and mintx. The test reads and writes them
 * directly, and the main screen's loop acts on them while playback runs.
 */
package zenlera.com.reproductormusica.interfaz;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemporizadorTest extends PruebaApp {

    @Test
    public void limitesEmpezarDetenerYPausaAlLlegarACero() throws Exception {
        cancion("a.mp3", 8, "Ocho", "Ana");
        MainActivity main = iniciar();
        main.findViewById(R.id.play).performClick();
        assertTrue(reproductor.getestarep());
        shadowOf(main).clickMenuItem(R.id.tempo);
        temporizador t = abrir(temporizador.class, shadowOf(main).getNextStartedActivity());

        // Pressing down at 0 hours leaves 0, so hours never go negative.
        pulsar(t, R.id.botondownhora, 1);
        assertEquals("0", texto(t, R.id.horas));
        // 25 presses stop at 24 hours. A minute press at 24 hours still leaves 0 minutes, so 24:00
        // is the longest time.
        pulsar(t, R.id.botonuphora, 25);
        pulsar(t, R.id.botonupmin, 1);
        assertEquals("24 0", texto(t, R.id.horas) + " " + texto(t, R.id.mins));
        pulsar(t, R.id.botondownhora, 1);
        // From 23 hours, 60 presses stop minutes at 59.
        pulsar(t, R.id.botonupmin, 60);
        assertEquals("23 59", texto(t, R.id.horas) + " " + texto(t, R.id.mins));
        pulsar(t, R.id.botondownmin, 60);
        pulsar(t, R.id.botondownhora, 23);
        pulsar(t, R.id.botonupmin, 1);
        // Back down to 0:00, one minute press gives one minute, shown as 0:01:00.
        assertEquals("0 1", texto(t, R.id.horas) + " " + texto(t, R.id.mins));
        assertEquals("0:01:00", tiempo(t));

        pulsar(t, R.id.buttontemp, 1);
        assertTrue(temporizador.tempoActivado);
        assertEquals("Detener", texto(t, R.id.buttontemp));
        assertEquals(View.VISIBLE, t.findViewById(R.id.tiempomsj).getVisibility());
        // Stopping resets the countdown and both counters to zero.
        pulsar(t, R.id.buttontemp, 1);
        assertFalse(temporizador.tempoActivado);
        assertEquals("Empezar", texto(t, R.id.buttontemp));
        assertEquals("0:00:00 0 0", tiempo(t) + " " + texto(t, R.id.horas) + " " + texto(t, R.id.mins));
        // Starting with no time set leaves the timer off.
        pulsar(t, R.id.buttontemp, 1);
        assertFalse(temporizador.tempoActivado);

        // One minute started, shortened to one second: the main screen's loop pauses playback.
        pulsar(t, R.id.botonupmin, 1);
        pulsar(t, R.id.buttontemp, 1);
        // Cuts the running minute down to one second, so the test does not wait a full minute.
        temporizador.segundos = 1;
        // Waits at most 100 × 50 ms = 5 s. Idling the main looper runs the work the loop posts to
        // it.
        for (int i = 0; i < 100 && temporizador.tempoActivado; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(temporizador.tempoActivado);
        assertFalse(reproductor.getestarep());
        assertFalse(reproductor.getMp().isPlaying());
        assertEquals(0, temporizador.mintx);
    }

    /**
     * Presses one button the given number of times.
     */
    private static void pulsar(temporizador t, int id, int veces) {
        for (int i = 0; i < veces; i++) t.findViewById(id).performClick();
    }

    /** The screen redraws the time every 200 ms. */
    private static String tiempo(temporizador t) throws InterruptedException {
        tic();
        return texto(t, R.id.tiempo);
    }
}
