/*
 * Holds one named playlist, an ordered list of Tema objects and a boolean flag read and set only
 * through its accessors; callers decide what the flag means.
 */
package zenlera.com.reproductormusica.logica;

import java.util.ArrayList;
import java.util.List;

public class listasrepro {
    private String nombre;
    private List<Tema> temas = new ArrayList<Tema>();
    private boolean estaEnRepro;

    public listasrepro(String name)
    {
        nombre = name;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers change the playlist
     * itself.
     */
    public List<Tema> getTemas() {
        return temas;
    }

    /**
     * Appends one song to the playlist. Duplicates are not checked.
     */
    public void addTema(Tema tema)
    {
        temas.add(tema);
    }

    public boolean isEstaEnRepro() {
        return estaEnRepro;
    }

    public void setEstaEnRepro(boolean estaEnRepro) {
        this.estaEnRepro = estaEnRepro;
    }
}
