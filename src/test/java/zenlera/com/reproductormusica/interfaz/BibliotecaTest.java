/*
 * Robolectric tests drive the library screen the way a user would and check the player, playlist
 * and classifier state they change. canciones writes three tagged songs into two subfolders, and
 * biblio opens the screen from the main menu. lista switches the pager to a tab and finds that
 * tab's list; toca and mantiene tap or long-press a row and then drain the main looper. State is
 * shared through static fields such as reproductor.temasrep, reproductor.cola,
 * clasificador.albumes, manejalistas.listas and ajustes.accionmantener. So each step's assertions
 * depend on what the steps before it left behind.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.clasificador;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BibliotecaTest extends PruebaApp {

    /**
     * Set by canciones; the tests use them for absolute paths and delete them to simulate a
     * missing file.
     */
    private File a, b, c;

    /** Two artists, two albums, two genres in two subfolders; file order differs from track order. */
    private void canciones() throws Exception {
        // Folder A holds "Dos" as track 2 and "Uno" as track 1, while folder B holds only "Tres",
        // so every grouping (artist, album, genre, folder) splits two songs from one.
        a = cancion(new File(musica, "A"), "aa.mp3", 6, "Dos", "Ana", "Primero", "Jazz", 2);
        b = cancion(new File(musica, "A"), "bb.mp3", 6, "Uno", "Ana", "Primero", "Jazz", 1);
        c = cancion(new File(musica, "B"), "cc.mp3", 6, "Tres", "Beto", "Segundo", "Pop", 1);
    }

    /** Opens the library from the main screen's menu, as the app does once the scan is done. */
    private biblioteca biblio() throws Exception {
        // MainActivity is not imported here, hence the full name.
        zenlera.com.reproductormusica.MainActivity main = iniciar();
        shadowOf(main).clickMenuItem(R.id.biblio);
        // The menu click only queues an intent; abrir builds the library activity from that
        // intent.
        return abrir(biblioteca.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Runs all tasks posted to the main looper, so fragment creation and list updates finish
     * before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows tab n and returns its list, laid out. */
    private static ListView lista(biblioteca bib, int n, int id) {
        ((ViewPager) bib.findViewById(R.id.pager)).setCurrentItem(n, false);
        // Idling after setCurrentItem lets the pager create the selected page's fragment view
        // before the search below.
        idle();
        // The pager can keep neighbouring pages alive, so every attached fragment is searched and
        // the first one whose view holds the requested list id is used.
        for (Fragment f : bib.getSupportFragmentManager().getFragments()) {
            ListView l = f.getView() == null ? null : (ListView) f.getView().findViewById(id);
            if (l != null) {
                // populateItems lays out the rows, which getChildAt, texto and performItemClick
                // need.
                shadowOf(l).populateItems();
                return l;
            }
        }
        // Reached when no created fragment holds a list with that id.
        throw new AssertionError("sin lista");
    }

    private static void toca(ListView l, int pos) {
        // Rows are populated again because the adapter may have changed since the last call, for
        // example after a deletion.
        shadowOf(l).populateItems();
        shadowOf(l).performItemClick(pos);
        idle();
    }

    private static AlertDialog mantiene(ListView l, int pos) {
        shadowOf(l).populateItems();
        // The long-click listener is called directly with the row's child view, which exists only
        // after populateItems. The latest dialog is returned: the options dialog normally, or an
        // older dialog when a long press plays instead.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(pos), pos, 0);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent siguiente(android.app.Activity act) {
        // Each call takes the next queued intent, so intents must be read in the order they were
        // started.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void pestaniasYBarraMini() throws Exception {
        canciones();
        biblioteca bib = biblio();
        TabLayout tabs = bib.findViewById(R.id.tabs);
        int[] titulos = {R.string.canciones, R.string.listas, R.string.artistas, R.string.albumes,
                R.string.generos, R.string.carpetas};
        // Six tabs in a fixed order: songs, lists, artists, albums, genres, folders.
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(bib.getString(titulos[i]), tabs.getTabAt(i).getText());
        }
        TextView tema = bib.findViewById(R.id.temamini);
        // The mini bar's title is polled with hasta, not read straight away.
        hasta(() -> tema.getText().length() > 0);
        // "Dos" is expected as the current song before anything plays.
        assertEquals("Dos", tema.getText().toString());
        assertEquals("Ana", texto(bib, R.id.artistamini));
        bib.findViewById(R.id.playmini).performClick();
        assertTrue(reproductor.getestarep());
        // The expected song order is Dos, Tres, Uno, which is alphabetical by title, so next moves
        // from "Dos" to "Tres" and prev moves back.
        bib.findViewById(R.id.nextmini).performClick();
        assertEquals("Tres", titulo());
        hasta(() -> tema.getText().toString().equals("Tres"));
        assertEquals("Tres", tema.getText().toString());
        bib.findViewById(R.id.prevmini).performClick();
        assertEquals("Dos", titulo());
        // A second click on the same play button pauses.
        bib.findViewById(R.id.playmini).performClick();
        assertFalse(reproductor.getestarep());
    }

    @Test
    public void cancionesTocarMantenerYOpciones() throws Exception {
        canciones();
        // An empty "Fav" list file is created before the screen opens, so it is the only entry, at
        // index 0, in the add-to-list dialog.
        File fav = new File(contexto().getFilesDir(), "Fav");
        fav.getParentFile().mkdirs();
        fav.createNewFile();
        biblioteca bib = biblio();
        ListView l = lista(bib, 0, R.id.listas);
        assertEquals(3, l.getAdapter().getCount());
        // The rows are expected as Dos, Tres, Uno, so row 1 is "Tres".
        assertEquals("Tres", texto(l, 1, R.id.titulolista));
        toca(l, 1);
        assertEquals("Tres", titulo());
        assertTrue(reproductor.getestarep());

        // Row 2 is "Uno", which is the file b.
        AlertDialog d = mantiene(l, 2);
        assertEquals("Uno", ((TextView) d.findViewById(R.id.canciondialogo)).getText().toString());
        pulsar(d, R.id.addqueue);
        // The queued song goes to the head of reproductor.cola.
        assertEquals("Uno", reproductor.cola.get(0).getNombre());
        assertEquals(bib.getString(R.string.hecho), ShadowToast.getTextOfLatestToast());
        // pulsar returns the dialog opened by the button, here the list chooser; its item 0 is
        // "Fav".
        AlertDialog listas = pulsar(mantiene(l, 2), R.id.addplay);
        shadowOf((ListView) listas.findViewById(R.id.listaanadir)).performItemClick(0);
        assertEquals(Collections.singletonList(b.getAbsolutePath()), Files.readAllLines(fav.toPath()));
        pulsar(mantiene(l, 2), R.id.info);
        // The info option starts an activity whose "tema" extra carries the song title.
        assertEquals("Uno", siguiente(bib).getStringExtra("tema"));
        pulsar(mantiene(l, 2), R.id.reproducir);
        assertEquals("Uno", titulo());
        pulsar(mantiene(l, 2), R.id.compartir3);
        assertEquals(Intent.ACTION_SEND, siguiente(bib).getAction());
        // The toast is cleared so the assertion below can only see the toast from the ringtone
        // option.
        ShadowToast.reset();
        pulsar(mantiene(l, 2), R.id.tonollamada2);
        assertEquals(bib.getString(R.string.hecho), ShadowToast.getTextOfLatestToast());

        // The confirm text is the elimipreg string followed by " Dos?".
        AlertDialog borrar = pulsar(mantiene(l, 0), R.id.eliminar2);
        assertEquals(bib.getString(R.string.elimipreg) + " Dos?",
                ((TextView) borrar.findViewById(R.id.textView12)).getText().toString());
        pulsar(borrar, R.id.okborrar);
        assertFalse(a.exists());
        // Deleting "Dos" removes its file and its row, so "Tres" moves up to row 0.
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("Tres", texto(l, 0, R.id.titulolista));

        // With accionmantener set, the gestures swap: a tap opens the options dialog and a long
        // press plays.
        ajustes.accionmantener = true;
        // The rows are now Tres, Uno, so row 1 is "Uno".
        toca(l, 1);
        assertEquals("Uno", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.canciondialogo)).getText().toString());
        mantiene(l, 0);
        assertEquals("Tres", titulo());

        // A song whose file is already gone asks for a folder; one that does not hold it is left
        // alone, and the song leaves the list.
        c.delete();
        // Tapping still opens the options dialog, because accionmantener is still set.
        toca(l, 0);
        pulsar(pulsar(ShadowAlertDialog.getLatestAlertDialog(), R.id.eliminar2), R.id.okborrar);
        elegirCarpeta(bib);
        assertEquals(1, l.getAdapter().getCount());
    }

    @Test
    public void listasCrearReproducirVerYBorrar() throws Exception {
        canciones();
        File fav = new File(contexto().getFilesDir(), "Fav");
        fav.getParentFile().mkdirs();
        // "Fav" holds the paths of a ("Dos") and c ("Tres").
        Files.write(fav.toPath(), Arrays.asList(a.getAbsolutePath(), c.getAbsolutePath()));
        biblioteca bib = biblio();
        ListView l = lista(bib, 1, R.id.listarep);
        assertEquals("Fav", texto(l, 0, R.id.titulolista2));
        // The row's data field shows the list's song count in brackets.
        assertEquals("(2)", texto(l, 0, R.id.datos2));

        ((View) l.getParent()).findViewById(R.id.nuevalistaboton).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText nombre = d.findViewById(R.id.editText);
        // Both an empty name and "fAV", which differs from the existing "Fav" only in case, are
        // refused with the yaexiste toast, and the dialog stays open.
        for (String mal : new String[]{"", "fAV"}) {
            ShadowToast.reset();
            nombre.setText(mal);
            pulsar(d, R.id.oklista);
            assertEquals(bib.getString(R.string.yaexiste), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        nombre.setText("Nueva");
        pulsar(d, R.id.oklista);
        assertFalse(d.isShowing());
        assertEquals(2, l.getAdapter().getCount());
        // Creating a list writes a file with that name in the app's files folder.
        assertTrue(new File(contexto().getFilesDir(), "Nueva").exists());

        // Row 0 is still "Fav", whose first song is "Dos"; the player's source label becomes the
        // lista string plus the list name.
        toca(l, 0);
        assertEquals("Dos", titulo());
        assertTrue(reproductor.getestarep());
        assertEquals(bib.getString(R.string.lista) + " Fav", reproductor.getFuenteTemas());
        pulsar(mantiene(l, 0), R.id.addqueue);
        // Queueing a list adds all of its songs, here two.
        assertEquals(2, reproductor.cola.size());

        pulsar(mantiene(l, 0), R.id.vertemas);
        // The list's song screen is a separate activity, opened from the intent the option
        // started.
        verTemasListarep ver = abrir(verTemasListarep.class, siguiente(bib));
        assertEquals("Fav", texto(ver, R.id.textViewvertemas2));
        ListView temas = ver.findViewById(R.id.vertemaslistarepro);
        // Row 1 of Fav's songs is "Tres".
        toca(temas, 1);
        assertEquals("Tres", titulo());
        // Removing a song from the list only rewrites the list file; only c's path remains.
        pulsar(mantiene(temas, 0), R.id.eliminardlista);
        assertEquals(1, temas.getAdapter().getCount());
        assertEquals(Collections.singletonList(c.getAbsolutePath()), Files.readAllLines(fav.toPath()));
        c.delete();
        // c is already deleted here, so confirming the delete brings up the folder chooser.
        pulsar(pulsar(mantiene(temas, 0), R.id.eliminar3), R.id.okborrar);
        elegirCarpeta(ver);
        assertEquals(0, temas.getAdapter().getCount());
        shadowOf(ver).clickMenuItem(R.id.volver);
        assertTrue(ver.isFinishing());

        // Deleting the list removes its file, leaving only "Nueva".
        pulsar(mantiene(l, 0), R.id.eliminar);
        assertFalse(fav.exists());
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("Nueva", texto(l, 0, R.id.titulolista2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void artistasAlbumesGenerosConCaratula() throws Exception {
        canciones();
        // An 8x8 image with a red top-left pixel is saved as cover.png in folder A, so the
        // assertions below can recognise it by that pixel.
        java.awt.image.BufferedImage png = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        png.setRGB(0, 0, 0xFF0000);
        ImageIO.write(png, "png", new File(a.getParentFile(), "cover.png"));
        // Folder B gets only an empty file named "ab" and no image, so the second album is
        // expected to have no cover.
        new File(c.getParentFile(), "ab").createNewFile();
        // Enables the buscarimg setting; the screen is then awaited on biblioteca.imgsMostradas.
        ajustes().edit().putBoolean("buscarimg", true).commit();
        // Creates "Fav" so it is index 0 in manejalistas.listas and in the list chooser.
        manejalistas.nuevalista("Fav");
        biblioteca bib = biblio();
        hasta(() -> biblioteca.imgsMostradas);
        // Each row gives the tab index, the list id, the title view id and the count view id for
        // artists, albums and genres.
        int[][] tabs = {{2, R.id.listart, R.id.titulolista2, R.id.datos2},
                {3, R.id.listalbumes, R.id.titulolistaalb, R.id.datosalb},
                {4, R.id.listageneros, R.id.titulolista2, R.id.datos2}};
        // In each tab the two-song group is expected first and the one-song group second.
        String[][] nombres = {{"Ana", "Beto"}, {"Primero", "Segundo"}, {"Jazz", "Pop"}};
        for (int t = 0; t < 3; t++) {
            ListView l = lista(bib, tabs[t][0], tabs[t][1]);
            assertEquals(2, l.getAdapter().getCount());
            assertEquals(nombres[t][0], texto(l, 0, tabs[t][2]));
            assertEquals("(2)", texto(l, 0, tabs[t][3]));
            assertEquals(nombres[t][1], texto(l, 1, tabs[t][2]));
            assertEquals("(1)", texto(l, 1, tabs[t][3]));
            // Tapping a group plays its songs, so the play list holds the group's two songs.
            toca(l, 0);
            assertEquals(2, reproductor.temasrep.size());
            // Group 1 in every tab contains only "Tres".
            pulsar(mantiene(l, 1), R.id.reprolista);
            assertEquals("Tres", titulo());
            pulsar(mantiene(l, 1), R.id.addqueue);
            // Each pass adds the one song of group 1, so after tab t the queue holds t + 1 songs.
            assertEquals(t + 1, reproductor.cola.size());
            AlertDialog listas = pulsar(mantiene(l, 1), R.id.addlist);
            shadowOf((ListView) listas.findViewById(R.id.listaanadir)).performItemClick(0);
            // Likewise, "Fav" gains one entry per pass.
            assertEquals(t + 1, manejalistas.listas.get(0).getTemas().size());
            pulsar(mantiene(l, 0), R.id.vertemas);
            VerTemas ver = abrir(VerTemas.class, siguiente(bib));
            assertEquals(nombres[t][0], texto(ver, R.id.textViewvertemas));
            ListView temas = ver.findViewById(R.id.verTemas);
            assertEquals(2, temas.getAdapter().getCount());
            toca(temas, 1);
            // The tapped song's row title must match the now-playing title.
            assertEquals(texto(temas, 1, R.id.titulolista), titulo());
            shadowOf(ver).clickMenuItem(R.id.volver);
            assertTrue(ver.isFinishing());
        }
        // Albums play in track order (bb.mp3 is track 1, aa.mp3 track 2) whatever order the scan
        // found the files in.
        List<Tema> primero = clasificador.albumes.get(0).getTemas();
        // The album's songs are put in descending track order (a first), so the assertion below
        // shows that playing puts b, track 1, ahead of a.
        primero.sort((x, y) -> y.getNumTrack() - x.getNumTrack());
        ListView albumes = lista(bib, 3, R.id.listalbumes);
        toca(albumes, 0);
        assertEquals(Arrays.asList(b.getAbsolutePath(), a.getAbsolutePath()),
                Arrays.asList(reproductor.temasrep.get(0).getRuta(), reproductor.temasrep.get(1).getRuta()));
        assertEquals("Uno", titulo());
        // Cover search finds the image in the album's folder; the other album has none.
        assertEquals(Color.RED, biblioteca.bma[0].getPixel(0, 0));
        assertNull(biblioteca.bma[1]);
        // The album row shows the same Bitmap instance that is stored in biblioteca.bma.
        ImageView caratula = albumes.getChildAt(0).findViewById(R.id.albumview);
        assertSame(biblioteca.bma[0], ((BitmapDrawable) caratula.getDrawable()).getBitmap());
        // The player's cover follows the song: none for the album whose folder has no image.
        hasta(() -> reproductor.bm != null);
        toca(albumes, 1);
        hasta(() -> reproductor.bm == null);

        // Deleting a song whose file is gone asks for a folder; one that does not hold it is left
        // alone, and the song leaves the group's list.
        c.delete();
        // Album 1 holds only c, which was just deleted.
        pulsar(mantiene(albumes, 1), R.id.vertemas);
        VerTemas ver = abrir(VerTemas.class, siguiente(bib));
        ListView temas = ver.findViewById(R.id.verTemas);
        pulsar(pulsar(mantiene(temas, 0), R.id.eliminar2), R.id.okborrar);
        elegirCarpeta(ver);
        assertEquals(0, temas.getAdapter().getCount());
    }

    @Test
    public void gruposSinDistinguirMayusculas() throws Exception {
        // The names differ only in case ("ABBA"/"abba", "Oro"/"oro", "DJ"/"dj"), while "DJ Mix"
        // only shares a prefix with "DJ".
        cancion(musica, "a.mp3", 6, "Uno", "ABBA", "Oro", "DJ", 1);
        cancion(musica, "b.mp3", 6, "Dos", "abba", "oro", "dj", 2);
        cancion(musica, "c.mp3", 6, "Tres", "Eva", "Sol", "DJ Mix", 3);
        iniciar();
        Map<String, Integer> artistas = new HashMap<>(), albumes = new HashMap<>(), generos = new HashMap<>();
        // Keys are lower-cased, so the check does not depend on which spelling a group keeps.
        clasificador.artistas.forEach(x -> artistas.put(x.getNombre().toLowerCase(), x.getTemas().size()));
        clasificador.albumes.forEach(x -> albumes.put(x.getNombre().toLowerCase(), x.getTemas().size()));
        clasificador.generos.forEach(x -> generos.put(x.getNombre().toLowerCase(), x.getTemas().size()));
        assertEquals(Map.of("abba", 2, "eva", 1), artistas);
        assertEquals(Map.of("oro", 2, "sol", 1), albumes);
        // "DJ Mix" stays its own genre, so groups join on the whole name and not on a prefix.
        assertEquals(Map.of("dj", 2, "dj mix", 1), generos);
    }

    @Test
    public void carpetasNavegarSubirYTocar() throws Exception {
        canciones();
        // raiz.mp3 goes directly in the music folder, next to the subfolders A and B.
        cancion("raiz.mp3", 6, "Raiz", "Ana");
        File externa = musica.getParentFile();
        // Makes the music folder's parent the external storage root, so the folder tab starts
        // there.
        ShadowEnvironment.setExternalStorageDirectory(externa.toPath());
        biblioteca bib = biblio();
        ListView l = lista(bib, 5, R.id.listscarpeta);
        // The first level shows a single row named after the storage root; tapping it lists the
        // root's contents, where the music folder is found by name.
        assertEquals(externa.getName(), texto(l, 0, R.id.titulolistaalb));
        toca(l, 0);
        toca(l, shadowOf(l).findIndexOfItemContainingText(musica.getName()));
        // Subfolders (in listing order) with their song counts, then the audio files.
        assertEquals(3, l.getAdapter().getCount());
        assertEquals("raiz.mp3", texto(l, 2, R.id.titulolistaalb));
        // The order of A and B comes from the file listing and is not fixed, so A's row index is
        // worked out from its name.
        int carpetaA = texto(l, 0, R.id.titulolistaalb).equals("A") ? 0 : 1;
        assertEquals("(2)", texto(l, carpetaA, R.id.datosalb));
        assertEquals("(1)", texto(l, 1 - carpetaA, R.id.datosalb));
        toca(l, carpetaA);
        // Tapping a file plays it, with the folder's two songs as the play list.
        toca(l, shadowOf(l).findIndexOfItemContainingText("bb.mp3"));
        assertEquals(b.getAbsolutePath(), reproductor.getTemaactual().getRuta());
        assertEquals(2, reproductor.temasrep.size());
        assertTrue(reproductor.getestarep());
        // The play list is copied now so the check after navigating up compares against the
        // contents it had at this point.
        List<Tema> cola = new ArrayList<>(reproductor.temasrep);

        View subir = ((View) l.getParent()).findViewById(R.id.carpetaPadre);
        // Going up once returns to the music folder, where raiz.mp3 is row 2 again.
        subir.performClick();
        assertEquals("raiz.mp3", texto(l, 2, R.id.titulolistaalb));
        // Browsing up leaves the player the folder it played from.
        assertEquals(cola, reproductor.temasrep);
        // Deleting a song whose file went while its options were open asks for a folder; one that
        // does not hold it is left alone, and the folder is listed again without the song.
        AlertDialog opciones = mantiene(l, 2);
        new File(musica, "raiz.mp3").delete();
        pulsar(pulsar(opciones, R.id.eliminar2), R.id.okborrar);
        elegirCarpeta(bib);
        assertEquals(2, l.getAdapter().getCount());
        // Going up twice returns to the level with the storage root's row.
        subir.performClick();
        subir.performClick();
        assertEquals(externa.getName(), texto(l, 0, R.id.titulolistaalb));
        // The root row's count reads "(0)".
        assertEquals("(0)", texto(l, 0, R.id.datosalb));
    }

    @Test
    public void atrasVolverYMenu() throws Exception {
        canciones();
        biblioteca bib = biblio();
        // Menu ids and the screens they open are paired by index.
        int[] menu = {R.id.config, R.id.nueva, R.id.buscar, R.id.tempo, R.id.gestor, R.id.historial};
        Class<?>[] pantallas = {ajustes.class, acercade.class, Buscar.class, temporizador.class,
                gestorcola.class, historial.class};
        for (int i = 0; i < menu.length; i++) {
            shadowOf(bib).clickMenuItem(menu[i]);
            // Only the started intent's target class is checked; the screens are not opened.
            assertEquals(pantallas[i].getName(), siguiente(bib).getComponent().getClassName());
        }
        shadowOf(bib).clickMenuItem(R.id.volver);
        assertTrue(bib.isFinishing());
        // Opened with no intent, without going through the main screen.
        biblioteca otra = abrir(biblioteca.class, null);
        otra.onBackPressed();
        assertTrue(otra.isFinishing());
    }
}
