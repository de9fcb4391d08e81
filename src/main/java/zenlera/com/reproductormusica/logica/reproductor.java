package zenlera.com.reproductormusica.logica;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zenlera.com.reproductormusica.interfaz.ecualizador;
import zenlera.com.reproductormusica.interfaz.historial;

/**
 * All state is static, so the whole app shares one MediaPlayer and one play position.
 */
public class reproductor {

    public static List<Tema> getTemasrep() {
        return temasrep;
    }

    // Proporciona todo lo necesario para la reproduccion de audio
    private static int posactual;
    private static String nombretema = "";
    private static String nombreartista = "";
    private static boolean estareproduciendo;
    private static int repetir;
    private static MediaPlayer mp;
    private static boolean aleatorio;
    private static boolean playusuario;
    private static boolean activarEcu, activarEcu2nd;
    private static abreimagenes ai;
    public static Bitmap bm;
    private static boolean arrancaHilo = true;
    private static float vol;
    private static Tema temaActual;
    // Nombre de la fuente de los temas en reproduccion
    private static String fuenteTemas = "";

    public static void play()
    {
        if(mp != null)
        {
            mp.start();
            estareproduciendo = true;
        }
    }

    public static void pause()
    {
        if(mp != null)
        {
            mp.pause();
        }
        estareproduciendo = false;
    }

    public static boolean getestarep()
    {
        return estareproduciendo;
    }

    public static int getposactual()
    {
        if(mp != null)
        {
            return mp.getCurrentPosition();
        }
        return 0;
    }

    public static int getpos()
    {
        return posactual;
    }

    public static int getduracion()
    {
        if(mp != null)
        {
            return mp.getDuration();
        }
        return 0;
    }

    public static String getnombretema()
    {
        String mostrarnombre = nombretema;
        // Names over 20 characters are cut to 20 plus "...", so a 25-character name shows as 23.
        if(mostrarnombre.length() > 20)
        {
            mostrarnombre = mostrarnombre.substring(0, 20) + "...";
        }
        return mostrarnombre;
    }

    public static String getartistatema()
    {
        return nombreartista;
    }

    public static Tema getTemaactual() {
        return temaActual;
    }

    public static MediaPlayer getMp() {
        return mp;
    }

    /**
     * With songs in cola, posactual is not advanced, because playcancion plays the head of cola
     * instead. Past the end it wraps to 0. In shuffle mode the next entry of numsaleatorios
     * replaces the computed position.
     */
    public static void next()
    {
        if(cola.size() == 0)
        {
            posactual++;
        }
        if(temasrep.size() <= posactual)
        {
            posactual = 0;
        }
        if(aleatorio) {
            posactual = getNextRandom();
        }
        playcancion(posactual);
    }

    /**
     * This mirrors next and wraps to the last song. With an empty temasrep posactual becomes -1,
     * but then playcancion does nothing.
     */
    public static void prev()
    {
        if(cola.size() == 0)
        {
            posactual--;
        }
        if(posactual < 0)
        {
            posactual = temasrep.size() - 1;
        }
        if(aleatorio) {
            posactual = getPrevRandom();
        }
        playcancion(posactual);
    }

    public static void setSeek(int Seek)
    {
        if(mp != null) {
            mp.seekTo(Seek);
        }
    }

    /**
     * Keeps the current temasrep but builds a new shuffle order for it.
     */
    public static void preparar(int pos)
    {
        posactual = pos;
        creaRandom();
        playcancion(pos);
    }

    public static void preparar(List listatemas, int posactual, String fuenteTemas)
    {
        // An empty list is ignored entirely, so the previous list, position and source stay.
        if( listatemas.size() != 0) {
            temasrep = listatemas;
            reproductor.posactual = posactual;
            creaRandom();
            // Makes the chosen song play even when cola has entries. It holds for one playcancion
            // call only.
            playusuario = true;
            playcancion(posactual);
            reproductor.fuenteTemas = fuenteTemas;
        }
    }

    public static void setFuenteTemas(String fuente)
    {
        fuenteTemas = fuente;
    }

    public static String getFuenteTemas()
    {
        return fuenteTemas;
    }

    public static List<Tema> temasrep = new ArrayList<Tema>();
    private static List<numAleatorio> numsRnd = new ArrayList<numAleatorio>();
    public static List<Tema> cola = new ArrayList<Tema>();

    public static void setaleatorio(boolean selec)
    {
        aleatorio = selec;
    }

    public static boolean getaleatorio() {
        return aleatorio;
    }

    private static int[] numsaleatorios = new int[1];

    /**
     * Builds a random order of 0..n-1 by drawing without replacement, for example {2,0,1} for n =
     * 3. When the list is empty, the old order is kept.
     */
    private static void creaRandom()
    {
        int tamlista = temasrep.size();
        numsRnd.clear();
        if(tamlista > 0) {
            Random rnd = new Random();
            numsaleatorios = new int[tamlista];
            for (int f = 0; tamlista > f; f++) {
                numAleatorio numala = new numAleatorio(f);
                numsRnd.add(numala);
            }
            for (int y = 0; tamlista > y; y++) {
                int indice = rnd.nextInt(numsRnd.size());
                numsaleatorios[y] = numsRnd.get(indice).getNumero();
                numsRnd.remove(indice);
            }
        }
    }

    private static int aleatorioactual;
    // Songs that failed to load in a row, so repetir 2 stops after trying each one once.
    private static int fallidos;

    /**
     * Moves the cursor through the shuffle order and wraps at the end. The cursor is separate from
     * posactual and is not reset by creaRandom.
     */
    private static int getNextRandom()
    {
        aleatorioactual ++;
        if(aleatorioactual >= numsaleatorios.length)
        {
            aleatorioactual = 0;
        }

        return numsaleatorios[aleatorioactual];
    }

    private static int getPrevRandom()
    {
        aleatorioactual--;
        // A cursor left past the end of a shorter, newer order also wraps to its last entry.
        if(aleatorioactual < 0 || aleatorioactual >= numsaleatorios.length)
        {
            aleatorioactual = numsaleatorios.length - 1;
        }

        return numsaleatorios[aleatorioactual];
    }

    public static void setrepetir(int cambiar)
    {
        repetir = cambiar;
    }

    public static int getrepetir()
    {
        return repetir;
    }

    private static void playcancion(final int pos)
    {
        if(temasrep.size() > 0) {
            try {
                // The old player and equalizer are released before a new player is created.
                liberar();
                equalizer.liberar();
                mp = new MediaPlayer();
                if(ai != null)
                {
                    ai.cancel(true);
                }
                // The head of cola wins unless the user picked a song. It goes to historial and
                // is then removed from cola.
                if(cola.size() > 0 && !playusuario)
                {
                    ai = new abreimagenes(cola.get(0).getRuta());
                    ai.execute();
                    nombretema = cola.get(0).getNombre();
                    nombreartista = cola.get(0).getArtista();
                    mp.setDataSource(cola.get(0).getRuta());
                    temaActual = cola.get(0);
                    historial.encolar(cola.get(0));
                    cola.remove(0);
                }
                else
                {
                    ai = new abreimagenes(temasrep.get(pos).getRuta());
                    ai.execute();
                    nombretema = temasrep.get(pos).getNombre();
                    nombreartista = temasrep.get(pos).getArtista();
                    mp.setDataSource(temasrep.get(pos).getRuta());
                    temaActual = temasrep.get(pos);
                    historial.encolar(temasrep.get(pos));
                }
                playusuario = false;
                mp.prepare();
                //Listener
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // repetir 0 advances and stops after the last position, 1 loops the
                        // current song, and 2 always advances, wrapping to the start. pos is the
                        // position passed in, even when the song came from cola.
                        if (repetir == 0) {
                            if (pos != temasrep.size() - 1) {
                                reproductor.next();
                            } else {
                                estareproduciendo = false;
                            }
                        } else if (repetir == 1) {
                            mp.seekTo(0);
                            mp.start();
                        } else if (repetir == 2) {
                            next();
                        }
                    }
                });

                if(ecualizador.activado)
                {
                    equalizer.ecualizadorPrep(mp);
                }
                // vol restarts at 0 for every new song.
                vol = 0;
                mp.start();
                estareproduciendo = true;
                fallidos = 0;

            } catch (Exception e) {
                // If loading fails, the player is released. Under repetir 2 with more than one
                // song, it moves on to the next one until every song has failed once.
                estareproduciendo = false;
                activarEcu = ecualizador.activado;
                liberar();
                if(repetir == 2 && temasrep.size() > 1 && ++fallidos < temasrep.size()) {
                    next();
                } else {
                    fallidos = 0;
                }
            }
        }
    }

    public static void liberar()
    {
        if(mp != null) {
            mp.release();
            mp = null;
        }
    }

    private static void runThread()
    {
        arrancaHilo = false;
        Thread th = new Thread() {
            public void run() {
                while (true) {
                    try {

                            // Each 200 ms tick adds 0.1 to vol, keeping the player muted while it
                            // plays. Once vol passes 1 both flags clear, after roughly ten ticks,
                            // about two seconds. The first tick only sets activarEcu2nd.
                            if (activarEcu) {
                                if (activarEcu2nd) {
                                    if (mp.isPlaying()) {
                                        mp.setVolume(0, 0);
                                    }
                                    vol += 0.1f;
                                    if (vol > 1) {
                                        activarEcu2nd = false;
                                        activarEcu = false;
                                        vol = 0;
                                    }
                                } else {
                                    activarEcu2nd = true;
                                }
                            }

                        Thread.sleep(200);
                    } catch (InterruptedException g) {
                        vol = 0;
                    }
                }
            }
        };
        th.start();
    }
}
