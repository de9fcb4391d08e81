/*
 * Checks the play history screen end to end. Three tagged songs are scanned and the main screen's
 * next button is pressed 52 times, then the history list is checked for its size and order. The
 * same list is compared after the main screen is destroyed and the app is started again. Tapping a
 * row to play from it and long-pressing the top row to delete a song whose file is gone are then
 * exercised on that restarted history.
 */
package zenlera.com.reproductormusica.interfaz;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;

import static org.junit.Assert.assertEquals;

public class HistorialTest extends PruebaApp {

    @Test
    public void recientePrimeroHasta51GuardadoYTocarReproduceDesdeAhi() throws Exception {
        cancion("a.mp3", 6, "Alfa", "Ana");
        cancion("b.mp3", 6, "Beta", "Ana");
        cancion("c.mp3", 6, "Ceta", "Ana");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        esperar(c.get().findViewById(R.id.progressBar));
        // Starting on the first song, 52 presses end on position 52 mod 3 = 1, Beta. That is why
        // the list opens with Beta and then runs backwards through Alfa and Ceta. More than 51
        // songs have played by then, so the size of 51 shows a cap.
        for (int i = 0; i < 52; i++) {
            c.get().findViewById(R.id.next).performClick();
        }
        List<String> antes = filas(abrir(historial.class, null));
        assertEquals(51, antes.size());
        assertEquals(Arrays.asList("Beta", "Alfa", "Ceta", "Beta"), antes.subList(0, 4));

        // restart: the main screen saves on leaving, a new process starts it again
        c.pause().stop().destroy();
        estadoInicial();
        MainActivity main = iniciar();
        historial h = abrir(historial.class, null);
        assertEquals(antes, filas(h));
        ListView lista = h.findViewById(R.id.listhistorial);
        // Row 2 is Ceta. After the tap Ceta moves to the top, and next gives Beta, the row after
        // Ceta in the tapped list rather than Alfa.
        lista.performItemClick(null, 2, 0);
        assertEquals("Ceta", titulo());
        assertEquals("Ceta", filas(h).get(0));
        main.findViewById(R.id.next).performClick();
        assertEquals("Beta", titulo());

        // Deleting a song whose file is gone asks for a folder; one that does not hold it is left
        // alone.
        new File(historial.historia.get(0).getRuta()).delete();
        // The listener is called directly with row 0, the song whose file was just deleted.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        pulsar(pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.eliminar2), R.id.okborrar);
        elegirCarpeta(h);
        assertEquals(h.getString(R.string.eliminado), historial.historia.get(0).getNombre());
    }

    /**
     * Reads the visible titles of the history list through the helper that BuscarTest uses for its
     * own lists.
     */
    private static List<String> filas(historial h) {
        return BuscarTest.filas(h.findViewById(R.id.listhistorial));
    }
}
