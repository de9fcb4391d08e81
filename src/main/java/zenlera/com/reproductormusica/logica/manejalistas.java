/*
 * Keeps every playlist in one static list shared by the whole app. nuevalista adds a playlist only
 * when its name is new, and listarlistas returns the names in the same order as that list.
 */
package zenlera.com.reproductormusica.logica;

import java.util.ArrayList;
import java.util.List;

public class manejalistas {
    public static List<listasrepro> listas = new ArrayList<listasrepro>();

    /**
     * Returns false and adds nothing when the name is empty or matches an existing name ignoring
     * case. For example, with "Rock" stored, "rock" is rejected. A null name throws at the first
     * equals.
     */
    public static boolean nuevalista(String nombre)
    {
        boolean existealista = nombre.equals("");
        for(int f = 0; listas.size() > f; f++)
        {
            if(nombre.equalsIgnoreCase(listas.get(f).getNombre()))
            {
                existealista = true;
            }
        }
        if(!existealista)
        {
            listasrepro lista = new listasrepro(nombre);
            listas.add(lista);
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String[] listarlistas()
    {
        // The array is as long as listas, so with no playlists the result is an empty array.
        String[] stringlistas = new String[listas.size()];
        for(int y = 0; stringlistas.length > y; y++)
        {
            stringlistas[y] = listas.get(y).getNombre();
        }
        return stringlistas;
    }
}
