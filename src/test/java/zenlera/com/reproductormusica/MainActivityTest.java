package zenlera.com.reproductormusica;

import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MainActivityTest extends PruebaApp {

    @Test
    public void primerInicioExploraYCargaPausado() throws Exception {
        cancion("a.mp3", 8, "Alfa", "Ana");
        cancion("b.mp3", 9, "Beta", "Beto");
        cancion("corta.mp3", 2, "Corta", "Ana");
        MainActivity main = iniciar();
        List<Tema> temas = explora.temas;
        assertEquals(2, temas.size());
        assertEquals("Alfa", temas.get(0).getNombre());
        assertEquals("Beta", temas.get(1).getNombre());
        assertEquals("Alfa", reproductor.getTemaactual().getNombre());
        assertFalse(reproductor.getestarep());
        assertEquals("Alfa", ((TextView) main.findViewById(R.id.tema)).getText().toString());
    }
}
