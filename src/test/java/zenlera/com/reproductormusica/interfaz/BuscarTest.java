/*
 * Robolectric tests cover the search screen and the queue manager. A query is run by the search
 * button or the keyboard's Done action. Results show in up to three sections (song titles,
 * artists, albums), each headed by a row with the section name and its count. The tests tap and
 * long-press result rows to play songs, queue them, add them to a list and delete them. The queue
 * test fills reproductor's queue from search results and then marks, removes and clears entries in
 * gestorcola. It also checks how the main screen's next button uses the queue. filas renders each
 * adapter row to text so whole lists can be compared at once.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BuscarTest extends PruebaApp {

    @Test
    public void buscaPorPrefijoEnTresSeccionesYActuaSobreLosTemas() throws Exception {
        // alfa is kept because its path is checked and its file is later deleted.
        File alfa = cancion(musica, "a.mp3", 6, "Alfa", "Beto", "Rojo", "Rock", 1);
        // The data is arranged so "al" matches two titles (Alfa, alboroto), one artist (Alba,
        // whose song is Cielo) and one album (Alas, holding alboroto).
        cancion(musica, "b.mp3", 6, "alboroto", "Ciro", "Alas", "Rock", 1);
        cancion(musica, "c.mp3", 6, "Cielo", "Alba", "Azul", "Rock", 1);
        iniciar();
        manejalistas.nuevalista("Fav");
        Buscar b = abrir(Buscar.class, null);
        ListView lista = b.findViewById(R.id.listviewbuscar);
        // An empty query leaves the list without an adapter.
        buscar(b, "");
        assertNull(lista.getAdapter());
        EditText edit = b.findViewById(R.id.editTextbuscar);
        edit.setText("AL");
        // Done on the keyboard runs the same search as the button.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Matching ignores case, and "alboroto" is listed before "Alfa"; the artist and album
        // sections list the songs, not the artist or album names. Rows 0, 3 and 5 are headers.
        assertEquals(Arrays.asList("Canciones (2)", "alboroto", "Alfa", "Artistas (1)", "Cielo",
                "Álbumes (1)", "alboroto"), filas(lista));
        // No toast is shown when there are results; a query with no matches shows sinresultados.
        assertNull(ShadowToast.getTextOfLatestToast());
        buscar(b, "xyz");
        assertEquals(b.getString(R.string.sinresultados), ShadowToast.getTextOfLatestToast());
        // Re-runs "al" so the row positions used below match the listing above.
        buscar(b, "al");

        lista.performItemClick(null, 0, 0);
        assertEquals("alboroto", titulo());
        assertFalse(reproductor.getestarep());
        // Row 4 is "Cielo" under the artist section, and tapping it starts playback.
        lista.performItemClick(null, 4, 0);
        assertEquals("Cielo", titulo());
        assertTrue(reproductor.getestarep());

        // With accionmantener set, a long press plays and a tap opens the options dialog.
        ajustes.accionmantener = true;
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 2, 0);
        assertEquals("Alfa", titulo());
        lista.performItemClick(null, 2, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alfa", ((TextView) d.findViewById(R.id.canciondialogo)).getText().toString());
        d.findViewById(R.id.addplay).performClick();
        ListView listas = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listaanadir);
        // Item 0 in the chooser is "Fav", created before the screen opened.
        listas.performItemClick(null, 0, 0);
        assertEquals("Alfa", manejalistas.listas.get(0).getTemas().get(0).getNombre());
        // Adding to a list also writes the song's path into the list's file in internal storage.
        assertEquals(Arrays.asList(alfa.getAbsolutePath()),
                Files.readAllLines(new File(MainActivity.alamcenamientointerno, "Fav").toPath()));

        // Deleting a song whose file is gone asks for a folder; one that does not hold it is left
        // alone.
        alfa.delete();
        // Row 2 still shows "Alfa" even though its file is gone.
        lista.performItemClick(null, 2, 0);
        pulsar(pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.eliminar2), R.id.okborrar);
        elegirCarpeta(b);
        // After the delete, the list entry's name becomes the eliminado string.
        assertEquals(b.getString(R.string.eliminado), manejalistas.listas.get(0).getTemas().get(0).getNombre());
    }

    @Test
    public void gestorMarcaQuitaYVaciaLaColaQueSuenaPrimero() throws Exception {
        cancion("a.mp3", 6, "Alfa", "Ana");
        cancion("b.mp3", 6, "Beta", "Ana");
        cancion("c.mp3", 6, "Ceta", "Ana");
        cancion("d.mp3", 6, "Delta", "Ana");
        MainActivity main = iniciar();
        Buscar b = abrir(Buscar.class, null);
        ListView lista = b.findViewById(R.id.listviewbuscar);
        // "d" matches Delta, and tapping row 1 makes it the current song.
        buscar(b, "d");
        lista.performItemClick(null, 1, 0);
        buscar(b, "alb");
        // Each long press opens the options dialog, whose addqueue button appends that row's song;
        // the manager below then shows Alfa, Beta, Ceta.
        for (int i = 3; i < 6; i++) {
            lista.getOnItemLongClickListener().onItemLongClick(lista, null, i, 0);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addqueue).performClick();
        }
        gestorcola g = abrir(gestorcola.class, null);
        ListView cola = g.findViewById(R.id.listagestorcola);
        assertEquals(Arrays.asList("Alfa", "Beta", "Ceta"), filas(cola));
        // Each tap toggles a row's mark: row 1 ends marked, while row 0, tapped twice, ends
        // unmarked.
        cola.performItemClick(null, 1, 0);
        cola.performItemClick(null, 0, 0);
        cola.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Alfa", "Beta*", "Ceta"), filas(cola));
        // quitarcola removes only the marked rows.
        g.findViewById(R.id.quitarcola).performClick();
        assertEquals(Arrays.asList("Alfa", "Ceta"), filas(cola));
        // With songs queued, next plays the head of the queue ("Alfa"), not the song after the
        // current one.
        main.findViewById(R.id.next).performClick();
        assertEquals("Alfa", titulo());
        assertTrue(reproductor.getestarep());
        // Clearing the queue empties the manager's list and shows its empty-queue text.
        g.findViewById(R.id.vaciarcola).performClick();
        assertEquals(0, cola.getAdapter().getCount());
        assertEquals(View.VISIBLE, g.findViewById(R.id.textViewvacia).getVisibility());
        // With the queue empty, next gives "Delta", the song made current at the start of this
        // test.
        main.findViewById(R.id.next).performClick();
        assertEquals("Delta", titulo());
    }

    /**
     * Sets the query text and presses the search button.
     */
    private static void buscar(Buscar b, String texto) {
        ((EditText) b.findViewById(R.id.editTextbuscar)).setText(texto);
        b.findViewById(R.id.buttonbuscar).performClick();
    }

    /** Rows as shown: "header (count)", or the title with "*" when painted as marked. */
    static List<String> filas(ListView l) {
        // Each row is built fresh with a null convertView. A row without titulolista is a section
        // header, shown as its title and count; any other row is a song, with "*" added when its
        // background is the orange #FE9A2E.
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            TextView t = v.findViewById(R.id.titulolista);
            if (t == null) {
                r.add(((TextView) v.findViewById(R.id.titulolista2)).getText() + " "
                        + ((TextView) v.findViewById(R.id.datos2)).getText());
            } else {
                int color = ((ColorDrawable) v.findViewById(R.id.linearitem).getBackground()).getColor();
                r.add(t.getText() + (color == Color.parseColor("#FE9A2E") ? "*" : ""));
            }
        }
        return r;
    }
}
