/*
 * Builds the artist, album and genre groupings that other code reads from one list of tracks. Each
 * of the three methods works the same way. It collects distinct names ignoring case, sending blank
 * or missing tags to a fallback label from MainActivity. It then puts every track into the group
 * whose name matches and sorts the groups. The results live in public static lists that nothing
 * here clears, so groups from an earlier call remain and a second call adds to them.
 */
package zenlera.com.reproductormusica.logica;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;

public class clasificador
{
    /**
     * Holds whichever list the most recent method call received, and each method reads its tracks
     * through it.
     */
    private static List<Tema> temas=new ArrayList<>();
    public static List<artista> artistas=new ArrayList<>();
    public static List<album> albumes=new ArrayList<>();
    public static List<genero> generos=new ArrayList<>();

    /**
     * Takes a raw list that must hold only Tema objects, since its elements are read as Tema. The
     * first track's group is created before the loop. When the loop reaches that track, its name
     * is found, so it is not added twice.
     */
    public static void clasificarartistas(List t)
    {
        temas=t;
        boolean cont;
        if(temas.size()>0)
        {
            String n = temas.get(0).getArtista();
            if(n==null || n.trim().equals(""))
            {
                n= MainActivity.descArtista;
            }
            artista art = new artista(n);
            artistas.add(art);
        }
        for (int i=0;temas.size()>i;i++)
        {
            String n = temas.get(i).getArtista();
            if(n==null || n.trim().equals(""))
            {
                n= MainActivity.descArtista;
            }
            cont=false;
            // A linear scan over the groups found so far, where the first spelling seen becomes
            // the group name. Example: tags "Queen", "queen" and blank give two groups, "Queen"
            // and the fallback label.
            for (int d=0;artistas.size()>d;d++)
            {
                if(n.equalsIgnoreCase(artistas.get(d).getNombre()))
                {
                    cont=true;
                }
            }
            if(cont==false)
            {
                artista artis = new artista(n);
                artistas.add(artis);
            }
        }
        // Tracks are assigned by the same rule, blank tags to the fallback group and a match that
        // ignores case. This costs groups × tracks comparisons.
        for (int a=0;artistas.size()>a;a++)
        {
            String n=artistas.get(a).getNombre();
            for (int c=0;temas.size()>c;c++)
            {
                String g=temas.get(c).getArtista();
                if(g==null || g.trim().equals(""))
                {
                    g=MainActivity.descArtista;
                }
                if (n.equalsIgnoreCase(g))
                {
                    artistas.get(a).addTema(temas.get(c));
                }
            }
        }
        // Collections.sort is stable, so groups whose first three letters tie, such as "Beatles"
        // and "Beach Boys", stay in first-seen order.
        Collections.sort(artistas);
    }
    /**
     * Runs the same three passes keyed on the album tag, using MainActivity.descAlbum for blank
     * tags. The list is then ordered by the album class's three-character rule.
     */
    public static void clasificaralbumes(List t)
    {
        temas=t;
        boolean cont;
        if(temas.size()>0)
        {
            String n = temas.get(0).getAlbum();
            if(n==null || n.trim().equals(""))
            {
                n=MainActivity.descAlbum;
            }
            album alb = new album(n);
            albumes.add(alb);
        }
        for (int i=0;temas.size()>i;i++)
        {
            String n = temas.get(i).getAlbum();
            if(n==null || n.trim().equals(""))
            {
                n=MainActivity.descAlbum;
            }
            cont=false;
            for (int d=0;albumes.size()>d;d++)
            {
                if(n.equalsIgnoreCase(albumes.get(d).getNombre()))
                {
                    cont=true;
                }
            }
            if(cont==false)
            {
                album alb = new album(n);
                albumes.add(alb);
            }
        }
        for (int a=0;albumes.size()>a;a++)
        {
            String n=albumes.get(a).getNombre();
            for (int c=0;temas.size()>c;c++)
            {
                String g=temas.get(c).getAlbum();
                if(g==null || g.trim().equals(""))
                {
                    g=MainActivity.descAlbum;
                }
                if (n.equalsIgnoreCase(g))
                {
                    albumes.get(a).addTema(temas.get(c));
                }
            }
        }
        Collections.sort(albumes);


    }
    /**
     * Runs the same passes again for genre tags, with MainActivity.descGenero as the fallback.
     * genero's own compareTo decides the final order.
     */
    public static void clasificargeneros(List t)
    {
        boolean cont;
        temas=t;
        if(temas.size()>0)
        {
            String n = temas.get(0).getGenero();
            if(n==null || n.trim().equals(""))
            {
                n=MainActivity.descGenero;
            }
            genero gnr = new genero(n);
            generos.add(gnr);
        }
        for (int i=0;temas.size()>i;i++)
        {
            String n = temas.get(i).getGenero();
            if(n==null|| n.trim().equals(""))
            {
                n=MainActivity.descGenero;
            }
            cont=false;
            for (int d=0;generos.size()>d;d++)
            {
                if(n.equalsIgnoreCase(generos.get(d).getNombre()))
                {
                    cont=true;
                }
            }
            if(cont==false)
            {
                genero gnr = new genero(n);
                generos.add(gnr);
            }
        }
        for (int a=0;generos.size()>a;a++)
        {
            String n=generos.get(a).getNombre();
            for (int c=0;temas.size()>c;c++)
            {
                String g=temas.get(c).getGenero();
                if(g==null || g.trim().equals(""))
                {
                    g=MainActivity.descGenero;
                }
                if (n.equalsIgnoreCase(g))
                {
                    generos.get(a).addTema(temas.get(c));
                }
            }
        }
        Collections.sort(generos);
    }
}
