/*
 * Groups tracks under one album name for the classifier, with a flag for whether this album is the
 * one playing. Tracks stay in the order they were added. Albums sort by the first three characters
 * of their lowercase name only, the same rule Tema uses for track names.
 */
package zenlera.com.reproductormusica.logica;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class album implements Comparable<album> {
    private String nombre;
    private List<Tema> temas=new ArrayList<>();
    private boolean estaEnRepro;

    public album(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
    public void addTema (Tema t)
    {
        temas.add(t);
    }
    /**
     * Returns the live list without a type argument, so callers cast each element to Tema and also
     * see later additions.
     */
    public List getTemas()
    {
        return temas;
    }

    public boolean isEstaEnRepro() {
        return estaEnRepro;
    }

    public void setEstaEnRepro(boolean estaEnRepro) {
        this.estaEnRepro = estaEnRepro;
    }

    /**
     * Example: "Abbey" and "abba" share "abb" and tie at 0. A stable sort such as Collections.sort
     * therefore keeps them in the order they were added.
     */
    @Override
    public int compareTo(@NonNull album o) {
        String str1, str2;
        str1=getNombre().toLowerCase();
        str2=o.getNombre().toLowerCase();
        if (str1.codePointAt(0) > str2.codePointAt(0))
        {
            return 1;
        }
        else if (str1.codePointAt(0) < str2.codePointAt(0))
        {
            return -1;
        }
        else if (!(str1.length() <= 2 || str2.length() <= 2))
        {
            return comparar(str1,str2,1);
        }
        else
        {
            return 0;
        }
    }
    private int comparar(String str1, String str2, int i)
    {
        if (i>2)
        {
            return 0;
        }
        if (str1.codePointAt(i) > str2.codePointAt(i))
        {
            return 1;
        }
        else if (str1.codePointAt(i) < str2.codePointAt(i))
        {
            return -1;
        }
        else if (str1.length()<=i+1 ||str2.length()<=i+1)
        {
            return 0;
        }
        else
        {
            return comparar(str1,str2,i+1);
        }
    }
}
