/*
 * Holds a genre name with its tracks and sorts genres by their lowercase names over the first four
 * characters. Unlike the other groupings, it appends a space before comparing, so a shorter name
 * that is a prefix of a longer one sorts first.
 */
package zenlera.com.reproductormusica.logica;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class genero implements Comparable<genero>{
    private String nombre;
    private List<Tema> temas=new ArrayList<>();

    public genero(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
    public List<Tema> getTemas() {
        return temas;
    }
    public void addTema (Tema t)
    {
        temas.add(t);
    }

    /**
     * With the space appended, only an empty name is one character long and skips comparar.
     * Example: "pop " against "pops " ties through position 2 and returns -1 at position 3, where
     * the space comes before "s".
     */
    @Override
    public int compareTo(@NonNull genero o) {
        String str1, str2;
        str1=getNombre().toLowerCase() + " ";
        str2=o.getNombre().toLowerCase() + " ";
        if (str1.codePointAt(0) > str2.codePointAt(0))
        {
            return 1;
        }
        else if (str1.codePointAt(0) < str2.codePointAt(0))
        {
            return -1;
        }
        else if (!(str1.length() <= 1 || str2.length() <= 1))
        {
            return comparar(str1,str2,1);
        }
        else
        {
            return 0;
        }
    }

    private int comparar(String str1, String str2, int pos)
    {
        if (pos>3)
        {
            return 0;
        }
        if (str1.codePointAt(pos) > str2.codePointAt(pos))
        {
            return 1;
        }
        else if (str1.codePointAt(pos) < str2.codePointAt(pos))
        {
            return -1;
        }
        else if (str1.length()<=pos+1 ||str2.length()<=pos+1)
        {
            return 0;
        }
        else
        {
            return comparar(str1,str2,pos+1);
        }
    }
}
