/*
 * Walks the folder chooser reached from settings and checks that a folder marked there is scanned
 * on the next start. The main screen keeps its own controller so it can be paused, stopped and
 * later destroyed. The chooser writes its marked folders to Carpetas/actual in internal storage.
 * After the player is released and the static fields are reset, a new start must list the Podcasts
 * song beside the Music one.
 */
package zenlera.com.reproductormusica.datos;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.interfaz.ajustes;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelecCarpetaTest extends PruebaApp {

    @Test
    public void marcaCarpetaQueSeExploraAlReiniciar() throws Exception {
        cancion("uno.mp3", 8, "Uno", "Ana");
        File ext = Environment.getExternalStorageDirectory();
        File pod = new File(ext, "Podcasts");
        // Podcasts sits under external storage, beside Music, and it is the folder the chooser
        // will mark.
        cancion(pod, "pod.mp3", 8, "Pod", "Pia", "A", "Rock", 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        esperar(main.findViewById(R.id.progressBar));
        // First use: settings -> folder chooser; the main screen is paused as Android does.
        shadowOf(main).clickMenuItem(R.id.config);
        c.pause().stop();
        ajustes aj = abrir(ajustes.class, shadowOf(main).getNextStartedActivity());
        aj.findViewById(R.id.seleccarpeta).performClick();
        selec_carpeta sc = abrir(selec_carpeta.class, shadowOf(aj).getNextStartedActivity());
        // The chooser opens with a hint dialog, which okcarps closes.
        AlertDialog pista = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pista.isShowing());
        pista.findViewById(R.id.okcarps).performClick();
        assertFalse(pista.isShowing());

        ListView lv = sc.findViewById(R.id.listselectcarpeta);
        TextView dir = sc.findViewById(R.id.textverdirectorio);
        // The chooser starts at a root labelled Inicio. Clicking row 0 enters external storage,
        // and the header then shows its path.
        assertEquals("Inicio", dir.getText().toString());
        shadowOf(lv).performItemClick(0);
        assertEquals(ext.getAbsolutePath(), dir.getText().toString());
        int p = fila(lv, "Podcasts");
        // A folder's row shows how many songs it holds, one for Podcasts.
        assertEquals("(1 Canciones)", texto(lv, p, R.id.datosalb));
        shadowOf(lv).performItemClick(p);
        // Podcasts holds pod.mp3 and no folders, so the empty view is shown.
        assertEquals(View.VISIBLE, sc.findViewById(R.id.textViewvacia11).getVisibility());
        sc.findViewById(R.id.carpetaPadre).performClick();
        assertEquals(ext.getAbsolutePath(), dir.getText().toString());
        File guardadas = new File(MainActivity.alamcenamientointerno, "Carpetas/actual");
        // Each long press toggles the mark, giving marked, unmarked, then marked again, and after
        // each press the saved file must agree.
        for (boolean marcada : new boolean[]{true, false, true}) {
            lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, 0);
            View v = lv.getAdapter().getView(p, null, lv).findViewById(R.id.linearitemalb);
            // Marked rows are 0xFFFE9A2E. Unmarked rows alternate by position: 0xFF333333 on odd
            // rows and 0xFF444444 (0x333333 + 0x111111) on even rows.
            assertEquals(marcada ? 0xFFFE9A2E : 0xFF333333 + (p % 2 == 0 ? 0x111111 : 0),
                    ((ColorDrawable) v.getBackground()).getColor());
            assertEquals(marcada, Files.readAllLines(guardadas.toPath()).contains(pod.getAbsolutePath()));
        }
        sc.findViewById(R.id.carpetaPadre).performClick();
        assertEquals("Inicio", dir.getText().toString());
        sc.onBackPressed();
        // Pressing back at the root returns to the settings screen.
        assertEquals(ajustes.class.getName(), shadowOf(sc).getNextStartedActivity().getComponent().getClassName());

        // Restart: the marked folder's song joins the list.
        c.destroy();
        // Releases the player and resets the static fields after destroying the first screen, so
        // the next start scans from scratch.
        reproductor.liberar();
        estadoInicial();
        iniciar();
        List<String> nombres = new ArrayList<>();
        for (Tema t : explora.temas) nombres.add(t.getNombre());
        // Pod comes before Uno in the scan's order.
        assertEquals("[Pod, Uno]", nombres.toString());
    }

    /**
     * Finds the row whose title matches by drawing each row through the adapter. If no row
     * matches, it fails with the name.
     */
    private static int fila(ListView lv, String nombre) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (texto(lv, i, R.id.titulolistaalb).equals(nombre)) return i;
        }
        throw new AssertionError(nombre);
    }
}
