/*
 * Boxes one int fixed at construction; reproductor's shuffle builds its pool of song indices from
 * these objects.
 */
package zenlera.com.reproductormusica.logica;

public class numAleatorio {
    int numero;
    public numAleatorio(int num)
    {
        numero = num;
    }

    public int getNumero() {
        return numero;
    }
}
