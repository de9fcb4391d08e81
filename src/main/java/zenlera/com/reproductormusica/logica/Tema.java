/*
 * Holds one track's tag data and a playing flag, keyed by the file path given to the constructor.
 * Every other field stays null, zero or false until a setter fills it. Duration comes in as a
 * whole number of seconds and is stored already formatted as text by setTiempo and agregaCero.
 * compareTo orders tracks by lowercase name but looks at no more than the first three characters,
 * so names sharing that prefix compare as equal.
 */
package zenlera.com.reproductormusica.logica;

import android.support.annotation.NonNull;

public class Tema implements Comparable<Tema>
{
    private String ruta;
    private String nombre;
    private int numTrack;
    private String artista;
    private String genero;
    private String album;
    private String anio;
    private String duracion;
    private boolean estaEnRepro;

    public Tema(String ruta)
    {
        this.ruta=ruta;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getArtista() {
        return artista;
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public boolean isEstaEnRepro() {
        return estaEnRepro;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public void setEstaEnRepro(boolean estaEnRepro) {
        this.estaEnRepro = estaEnRepro;
    }

    public int getNumTrack() {
        return numTrack;
    }

    public void setNumTrack(int numTrack) {
        this.numTrack = numTrack;
    }

    public String getDuracion() {
        return duracion;
    }

    public void setDuracion(int duracion) {
        this.duracion = setTiempo(duracion);
    }

    /**
     * Both names must be set and non-empty, because character 0 is read directly. When the first
     * characters match and both names are longer than two characters, comparar continues the
     * comparison. Otherwise the result is 0, so "ab" and "ac" tie.
     */
    @Override
    public int compareTo(@NonNull Tema o) {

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

    /**
     * Only positions 1 and 2 are ever compared. Example: "abc" against "abd" ties at 1, recurses,
     * and returns -1 at 2. "abcx" against "abcy" reaches i=3 and returns 0.
     */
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

    /**
     * Splits seconds into h:mm:ss, padding minutes and seconds to two digits but leaving hours
     * unpadded. Example: 3725 gives seg 5 and 62 whole minutes, so min 2 and hor 1, giving
     * "1:02:05".
     */
    private String setTiempo(int Duracion)
    {
        int hor,min,seg;
        seg=Duracion %60;
        hor=(Duracion-seg)/60;
        min=hor%60;
        hor=(hor-min)/60;
        return hor+":"+agregaCero(min)+min+":"+agregaCero(seg)+seg;
    }

    private String agregaCero(int t)
    {
        if(t<10)
            return "0";
        else
            return "";

    }
}
