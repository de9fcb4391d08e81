/*
 * Checks that the settings screen stores its choices where a later start reads them back. It also
 * covers what settings do with no song loaded, with folder removal and with bad values for the
 * minimum length. Settings are opened from the main screen's config menu item. Each change is
 * checked in ajustes's static fields, then again after reiniciar clears static state, both in the
 * restored views and in the songs the scan lists.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AjustesTest extends PruebaApp {

    @Test
    public void ajustesSeGuardanYSeLeenAlReiniciar() throws Exception {
        cancion("a.mp3", 8, "Ocho", "Ana");
        cancion("b.mp3", 10, "Diez", "Beto");
        ajustes aj = abrirAjustes(iniciar());
        // These four clicks change the flags checked right below.
        aj.findViewById(R.id.radioButton2).performClick();
        aj.findViewById(R.id.radioButton4).performClick();
        aj.findViewById(R.id.imgckbx).performClick();
        aj.findViewById(R.id.notifckb).performClick();
        assertTrue(ajustes.accionmantener);
        assertFalse(ajustes.accionboton);
        assertTrue(ajustes.buscarimg);
        assertFalse(ajustes.mostrarnotif);
        // A valid 9 closes the dialog, and the label then reads 9 segundos.
        AlertDialog d = segundos(aj, "9");
        assertFalse(d.isShowing());
        assertEquals("9 segundos", texto(aj, R.id.textViewduracion));

        // Static state is reset, so the new minimum and the restored views come only from what
        // settings saved.
        MainActivity main = reiniciar();
        // 9 s now excludes the 8 s song.
        assertEquals(1, explora.temas.size());
        assertEquals("Diez", explora.temas.get(0).getNombre());
        aj = abrirAjustes(main);
        assertTrue(((RadioButton) aj.findViewById(R.id.radioButton2)).isChecked());
        assertTrue(((RadioButton) aj.findViewById(R.id.radioButton4)).isChecked());
        assertTrue(((CheckBox) aj.findViewById(R.id.imgckbx)).isChecked());
        assertFalse(((CheckBox) aj.findViewById(R.id.notifckb)).isChecked());
        assertEquals("9 segundos", texto(aj, R.id.textViewduracion));
    }

    @Test
    public void sinCancionQuitarCarpetaYSegundosErroneos() throws Exception {
        // Both folders are written to Carpetas/actual, one path per line, before the screen
        // starts.
        File pod = new File(musica.getParentFile(), "Podcasts");
        pod.mkdirs();
        File guardadas = new File(contexto().getFilesDir(), "Carpetas/actual");
        guardadas.getParentFile().mkdirs();
        Files.write(guardadas.toPath(), Arrays.asList(musica.getPath(), pod.getPath()));
        ajustes().edit().putBoolean("primer", false).commit();
        ajustes aj = abrirAjustes(iniciar());
        // The folder label lists each saved folder followed by a newline.
        assertEquals(musica.getPath() + "\n" + pod.getPath() + "\n", texto(aj, R.id.textViewcarps));

        // No song loaded yet: the equalizer does not open.
        aj.findViewById(R.id.ecu).performClick();
        assertNull(shadowOf(aj).getNextStartedActivity());

        // The dialog lists the two saved folders. Clicking row 0 removes Music, closes the dialog,
        // rewrites the file with Podcasts alone and updates the label.
        aj.findViewById(R.id.quitarcarpetas).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.findViewById(R.id.listapresets);
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        assertFalse(d.isShowing());
        assertEquals(Collections.singletonList(pod.getPath()), Files.readAllLines(guardadas.toPath()));
        assertEquals(pod.getPath() + "\n", texto(aj, R.id.textViewcarps));

        // An empty string and non-numeric text are both rejected. The dialog stays open, an Error
        // toast appears, and the 5 s set before the test stays in the label and in
        // segundosexcluir.
        for (String malo : new String[]{"", "diez"}) {
            // Clears earlier toasts so the toast checked below comes from this round.
            ShadowToast.reset();
            d = segundos(aj, malo);
            assertTrue(d.isShowing());
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            assertEquals("5 segundos", texto(aj, R.id.textViewduracion));
            assertEquals(5, ajustes.segundosexcluir);
            d.dismiss();
        }
    }

    /**
     * Opens settings through the config menu item and starts them with abrir, so they are closed
     * after the test.
     */
    private ajustes abrirAjustes(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.config);
        return abrir(ajustes.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Opens the edit dialog, types the value and presses okcambiar. It returns the dialog so the
     * caller can check whether it stayed open.
     */
    private static AlertDialog segundos(ajustes aj, String valor) {
        aj.findViewById(R.id.editarexcluir).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editTextsec)).setText(valor);
        d.findViewById(R.id.okcambiar).performClick();
        return d;
    }
}
