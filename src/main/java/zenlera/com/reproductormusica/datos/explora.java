/*
 * Scans the saved music folders for audio files and builds the shared song list, then saves and
 * reloads playlists, the play queue, the folder list and the history as text files with one file
 * path per line. Each song's data comes from its MP3 tags read through jaudiotagger. When that
 * fails, it comes from the raw ID3v1 block at the end of the file, and otherwise from the
 * MainActivity defaults. All state is static and shared with other classes: temas,
 * carpetasExplorar, manejalistas.listas, reproductor.temasrep and historial.historia.
 * buscaalamcenamiento runs the full scan, then the sorting, then the loading of playlists and
 * history.
 */
package zenlera.com.reproductormusica.datos;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.interfaz.ajustes;
import zenlera.com.reproductormusica.interfaz.historial;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.clasificador;
import zenlera.com.reproductormusica.logica.listasrepro;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * The return values of File.delete and File.mkdir are ignored throughout, so a failed delete or
 * folder creation passes silently.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class explora {

    /**
     * Set once the first full scan finishes, so later calls to buscaalamcenamiento skip the scan
     * and the reloads.
     */
    private static boolean buscado;
    /**
     * This class only stores it and hands it back through getfechamodif and setFechamodif.
     */
    private static long fechamodif;
    
    // lista de temas y carpetas a explorar
    public static List<Tema> temas = new ArrayList<>();
    /**
     * Absolute folder paths to scan. cargaCarpetas fills it from the saved file and guardaCarpetas
     * writes it out.
     */
    public static List<String> carpetasExplorar = new ArrayList<>();
    
    //generos codificados id3v1
    public static String[] generoscod = new String[]{ "Blues",
        "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop",
        "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap",
        "Reggae", "Rock", "Techno", "Industrial", "Alternative", "Ska", "Death Metal",
        "Pranks", "Soundtrack", "Euro-Techno", "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk",
        "Fusion", "Trance", "Classical", "Instrumental", "Acid", "House", "Game", "Sound Clip",
        "Gospel", "Noise", "Alternative Rock", "Bass", "Soul", "Punk", "Space", "Mediative",
        "Instrumental Pop", "Instrumetal Rock", "Ethnic", "Gothic", "Darkwave", "Techno Industrial",
        "Electronic", "Pop-Folk", "Eurodance", "Dream", "Southern Rock", "Comedy", "Cult", "Gangsta",
        "Top 40", "Christian Rap", "Pop/Funk", "Jungle", "Native US", "Cabaret", "New Wave", "Psychadelic",
        "Rave", "Showtunes", "Trailer", "Lo-Fi", "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro",
        "Musical", "Rock & Roll", "Hard Rock","Folk", "Folk-Rock", "National Folk", "Swing", "Fast Fusion",
        "Bebob", "Latin", "Revival", "Celtic", "Bluegrass", "Avantgrade", "Gothic Rock", "Progressive Rock",
        "Psychedelic Rock", "Symphonic Rock", "Slow Rock", "Big Band", "Chorus", "Easy Listening", "Acousting",
        "Humour", "Speech", "Chanson", "Opera", "Chamber Music", "Sonata", "Symphomy", "Booty Bass", "Primus",
        "Porn Groove", "Satire", "Slow Jam", "Club", "Tango", "Samba", "Folklore", "Ballad","Power Ballad",
        "Rhytmic Soul", "Freestyle", "Duet", "Punk Rock", "Drum Solo", "Acapella", "Euro-House", "Dance Hall",
        "Goa", "Drum & Bass", "Club-House", "Hardcore", "Terror","Indie", "Britpop", "Negerpunk", "Polsk Punk",
        "Beat", "Christian Gangsta", "Heavy Metal", "Black Metal", "Crossover", "Contemporary C","Christian Rock",
        "Merenge", "Salsa", "Thrash Metal", "Anime", "Jpop", "SynthPop"};

    public static long getfechamodif() {
        return fechamodif;
    }

    /**
     * The Long parameter is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public static void setFechamodif(Long ffecha){
        fechamodif = ffecha;
    }

    /**
     * On first use, the public Music folder is saved as the only folder to scan. The list is then
     * cleared because cargaCarpetas appends what it reads, and without the clear that folder would
     * be listed and scanned twice.
     */
    public static void buscaalamcenamiento() {
        if (MainActivity.primerUso){
            carpetasExplorar.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString());
            guardaCarpetas();
            carpetasExplorar.clear();
        }
        if (!buscado){
            // Adds each saved folder path that still exists on disk.
            cargaCarpetas();
            int tam = carpetasExplorar.size();
            for (int i = 0; tam > i; i++){
                explora(carpetasExplorar.get(i));
            }
           // The classifiers get the complete list, so they run only after every folder has been
           // explored.
           clasificador.clasificarartistas(temas);
           clasificador.clasificaralbumes(temas);
           clasificador.clasificargeneros(temas);
           // Orders the songs by Tema's own natural ordering.
           Collections.sort(temas);
           // Playlists and history are rebuilt from saved paths through datosTemas, independently
           // of the scan results.
           carga();
           cargaHistorial();
           buscado = true;
        }
    }
    /**
     * Recursively adds to temas every accepted audio file under ruta. The outer catch ends this
     * call on any error; for example, listFiles returning null makes the loop throw. An error
     * inside a recursive call is caught by that call, so sibling folders are still explored.
     */
    private static void explora(String ruta){
        try {
            // obtenemos una lista (array) con las rutas de los archivos y los directorios contenidos en esta ruta (puede ser una carpeta)
            File[] ficheros = new File(ruta).listFiles();
            //recorremos uno por uno cada contenido en esta ruta
            for (int x = 0; ficheros.length > x; x++) {
                // Anything that is not a regular file is explored as a folder.
                if (!ficheros[x].isFile()) {
                    //si es un directorio pues entramos explorarlo tambien buscando todos los temas que tenga adentro
                    explora(ficheros[x].getAbsolutePath());
                } else {
                    //si es un archivo comprobamos que sea un tema por la extension y luego verificamos si la duracion es mayor al filtro que se establecio
                    //por defecto por eso sabemos si es un tema o tambien si esta corrompido
                    int duracion;
                    String extensao = ficheros[x].getName();
                    // The extension is taken as the last three characters of the name. A name
                    // shorter than three characters is taken whole.
                    extensao = extensao.substring(Math.max(0, extensao.length() - 3));
                    
                    // Only these extensions are read as songs, compared without regard to case.
                    if (extensao.equalsIgnoreCase("mp3") || extensao.equalsIgnoreCase("ogg") || extensao.equalsIgnoreCase("aac+") ||
                            extensao.equalsIgnoreCase("wav") || extensao.equalsIgnoreCase("aac")) {

                        try{
                            // getTrackLength gives the length in whole seconds. A file
                            // jaudiotagger can't read gets 0, so it passes the filter below only
                            // when ajustes.segundosexcluir is 0 or less.
                            duracion = AudioFileIO.read(new File(ficheros[x].toURI())).getAudioHeader().getTrackLength();
                        }catch (Exception e){
                            duracion = 0;
                        }

                        if (duracion >= ajustes.segundosexcluir) {
                            //si pasa el filtro obtenemos los datos de las etiquetas o si no existen inventamos los datos
                            boolean encontrado = false;
                            // Defaults come first, so every field already has a value if no tag
                            // data is found. The name drops the last four characters: "song.mp3"
                            // becomes "song".
                            Tema  tema = new Tema(ficheros[x].getAbsolutePath());
                            String name = ficheros[x].getName().substring(0, ficheros[x].getName().length() - 4);
                            tema.setNombre(name);
                            tema.setArtista(MainActivity.descArtista);
                            tema.setAlbum(MainActivity.descAlbum);
                            tema.setGenero(MainActivity.descGenero);
                            tema.setAnio(MainActivity.descAnio);
                            tema.setNumTrack(0);
                            tema.setDuracion(duracion);
                           // from returns null on any failure, including files that are not MP3,
                           // whose cast to MP3File throws. Those files fall through to the ID3v1
                           // reading below.
                           Tema auxtema = from(ficheros[x].toURI(), ficheros[x].getAbsolutePath());
                            /*Recuperamos la información del tema mediante id3v1
                            */
                            if (auxtema == null) {
                                // An ID3v1 tag is the file's last 128 bytes. It holds "TAG", then
                                // 30 bytes of title, 30 of artist, 30 of album and 4 of year, and
                                // its last byte is the genre.
                                try (FileInputStream fis = new FileInputStream(ficheros[x])) {
                                    fis.skip((int) ficheros[x].length() - 128);
                                    byte[] id3v1 = new byte[128];
                                    fis.read(id3v1);
                                    // The substring offsets below count characters of this string
                                    // as tag byte positions.
                                    String id3 = new String(id3v1);
                                    //comprobamos que tiene id3v1
                                    if (id3.substring(0, 3).equals("TAG")) {
                                        //titulo comienza en posición 3 y de la 3 a la 32 (30 caracteres)
                                        String titulo = id3.substring(3, 33).trim();
                                        //si ha encontrado algún dato se lo ponemos
                                        if (!titulo.equals("")) {
                                            tema.setNombre(titulo);
                                        }
                                        //Faz o mesmo que antes porém con album
                                        String album = id3.substring(63, 93).trim();
                                        // Album is bytes 63 to 92; when those are blank, the
                                        // default album is kept.
                                        tema.setAlbum(album.equals("") ? MainActivity.descAlbum : id3.substring(63, 93).trim());
                                        //Artista
                                        String artista = id3.substring(33, 63).trim();
                                        // Artist is bytes 33 to 62.
                                        tema.setArtista(artista.equals("") ? MainActivity.descArtista : id3.substring(33, 63).trim());
                                        //Género -> sera uno de la lista de codigos creada arriba, el código esta al final
                                        //y debe estar entre 0 y 147
                                        int codgen;
                                        // The genre is the tag's last byte, a code into
                                        // generoscod. Other values, such as 255 for none, leave
                                        // the default.
                                        codgen = id3v1[127] & 0xFF;
                                        // generoscod has 148 entries, so this range check matches
                                        // its indexes 0 to 147. For example, 17 gives "Rock".
                                        if (codgen >= 0 && codgen <= 147) {
                                            tema.setGenero(generoscod[codgen]);
                                        } else {
                                            tema.setGenero(MainActivity.descGenero);
                                        }
                                        //Año
                                        String anio = id3.substring(93, 97).trim();
                                        // Year is bytes 93 to 96.
                                        tema.setAnio(anio.equals("") ? MainActivity.descAnio : id3.substring(93, 97).trim());
                                    } //si no tiene id3v1 se quedan los datos inventados
                                } catch (Exception e) {
                                    // A read error puts back the default tags. The name keeps
                                    // whatever was set before the error.
                                    tema.setArtista(MainActivity.descArtista);
                                    tema.setAlbum(MainActivity.descAlbum);
                                    tema.setGenero(MainActivity.descGenero);
                                    tema.setAnio(MainActivity.descAnio);
                                    tema.setNumTrack(0);
                                }
                                // Marks that the fallback tema was added, so auxtema, which is
                                // null here, is not used below.
                                encontrado = true;
                                temas.add(tema);
                            }
                            //agarramos la información del tema
                            if (!encontrado) {
                                // from does not set the duration, so the value read above is
                                // copied over.
                                auxtema.setDuracion(duracion);
                                // " " is the marker from uses for an MP3 with an empty title; the
                                // file name is used instead.
                                if (auxtema.getNombre().equals(" ")) {
                                    auxtema.setNombre(name);
                                }
                                //lo agregamos a la lista de temas
                                temas.add(auxtema);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

   /**
    * Playlist files live directly in the internal storage folder under the list's name. The first
    * name that matches without regard to case is deleted, and setting x to the length stops the
    * loop. If nothing matches, nothing happens.
    */
   public static void borralista(String list) {
        File[] ficheros = new File(MainActivity.alamcenamientointerno).listFiles();
        for (int x = 0; ficheros.length > x; x++) {
            if (ficheros[x].getName().equalsIgnoreCase(list)) {
               ficheros[x].delete();
               x=ficheros.length;
            }
        }
    }

   /**
    * Writes each playlist to a file named after the list, one song path per line. FileWriter
    * without append replaces an existing file. An error skips that list and moves on to the next
    * one.
    */
   public static void guarda(){
        //listas repro  y para cada lista un archivo por cada lista, el nombre = nombre de la lista
        int tam = manejalistas.listas.size();
        for (int i = 0; i < tam; i++){
            listasrepro lt = manejalistas.listas.get(i);
            int tm = lt.getTemas().size();
            List<Tema> te = lt.getTemas();
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(MainActivity.alamcenamientointerno + "/" + lt.getNombre()));
                for (int x = 0; x < tm; x++){
                    bw.write(te.get(x).getRuta());
                    bw.newLine();
                }
                bw.close();
            } catch (Exception e){
            }
        }
    }

    /**
     * Saves the play queue to ListaA/actual, but only if the ListaA folder exists.
     * cargaListaActual creates that folder, so the queue is saved only after it has run once.
     */
    public static void guardaListaActual(){
        //la cola actual
        List<Tema> tem = reproductor.getTemasrep();
        int tm2 = tem.size();
        // Nothing is written when the folder is missing.
        if (new File(MainActivity.alamcenamientointerno + "/ListaA").exists()) {
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(MainActivity.alamcenamientointerno + "/ListaA/actual"));
                for (int x = 0; x < tm2; x++) {
                    bw.write(tem.get(x).getRuta());
                    bw.newLine();
                }
                bw.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces Carpetas/actual with the current carpetasExplorar, creating the folder first if
     * needed. cargaCarpetas reads that file back.
     */
    public static void guardaCarpetas(){
        int tm = carpetasExplorar.size();
        File carp = new File(MainActivity.alamcenamientointerno + "/Carpetas");
        if (!carp.exists()){
            carp.mkdir();
        }
        // Checked again because mkdir may fail, in which case nothing is written.
        if (carp.exists()) {
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(MainActivity.alamcenamientointerno + "/Carpetas/actual"));
                for (int x = 0; x < tm; x++) {
                    bw.write(carpetasExplorar.get(x));
                    bw.newLine();
                }
                bw.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes historial.historia to historial/hist in list order, one path per line.
     */
    public static void guardaHistorial(){
        int tam = historial.historia.size();
        File hist = new File(MainActivity.alamcenamientointerno + "/historial");
        if (!hist.exists()){
            hist.mkdir();
        }
        if (hist.exists()) {
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(MainActivity.alamcenamientointerno + "/historial/hist"));
                for (int x = 0; x < tam; x++) {
                    bw.write(historial.historia.get(x).getRuta());
                    bw.newLine();
                }
                bw.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The first call only creates the folder. Later calls rebuild historia from every file in the
     * folder, skipping paths that no longer exist, and then fill historiaAux.
     */
    private static void cargaHistorial(){
        File hist = new File(MainActivity.alamcenamientointerno + "/historial");
        if (!hist.exists()){
            hist.mkdir();
        } else { // Directorio creado
            // The song restored by the loader was already added: the saved history replaces it.
            historial.historia.clear();
            historial.historiaAux.clear();
            String linea;
            File[] ficheros = hist.listFiles();
            for (int i = 0; i < ficheros.length; i++){
                // Only regular files are read; one that fails to read is skipped and the others
                // are still loaded.
                if (ficheros[i].isFile()){
                        FileInputStream fis;
                        try {
                            fis = new FileInputStream(ficheros[i].getAbsolutePath());
                            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                            while (((linea = br.readLine()) != null)) {
                                File f = new File(linea);
                                if(f.exists()) {
                                    historial.historia.add(datosTemas(linea));
                                }
                            }
                            br.close();
                        } catch (Exception e) {
                        }
                }
            }
            // historiaAux receives the history in reverse order: [a, b, c] is appended as c, b, a.
            int tam2 = historial.historia.size() - 1;
            for (int z = tam2; -1 < z; z--){
                historial.historiaAux.add(historial.historia.get(z));
            }
        }
    }

    /**
     * Appends to reproductor.temasrep the songs listed in every file in ListaA, without clearing
     * it first. The first call only creates the folder that guardaListaActual needs.
     */
    public static void cargaListaActual(){
        File lisA = new File(MainActivity.alamcenamientointerno + "/ListaA");
        if (!lisA.exists()){
            lisA.mkdir();
        } else { //Directorio creado
            File[] ficheros = lisA.listFiles();
            for (int i = 0; i < ficheros.length; i++){
                if (ficheros[i].isFile()){
                        FileInputStream fis;
                        String linea;
                        try {
                            fis = new FileInputStream(ficheros[i].getAbsolutePath());
                            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                            while (((linea = br.readLine()) != null)) {
                                File f = new File(linea);
                                // Paths to deleted files are dropped, so the restored queue can be
                                // shorter than the saved one.
                                if (f.exists()) {
                                    reproductor.temasrep.add(datosTemas(linea));
                                }
                            }
                            br.close();
                        } catch (Exception ignored) {
                        }
                }
            }
        }
    }

    /**
     * Appends to carpetasExplorar each path, from every file in the Carpetas folder, that still
     * exists on disk. Nothing is read when the folder had to be created.
     */
    private static void cargaCarpetas(){
        File carp = new File(MainActivity.alamcenamientointerno + "/Carpetas");
        if (!carp.exists()){
            carp.mkdir();
        } else { // Directorio creado
            String linea;
            File[] ficheros = carp.listFiles();
            for (int i=0; i < ficheros.length; i++ ){
                FileInputStream fis;
                try {
                    fis = new FileInputStream(ficheros[i].getAbsolutePath());
                    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                    while (((linea = br.readLine()) != null)) {
                        if (new File(linea).exists()){
                            carpetasExplorar.add(linea);
                        }
                    }
                    br.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Each regular file directly in internal storage becomes a playlist named after the file. The
     * Carpetas, ListaA and historial folders are skipped by the isFile check, so they are never
     * loaded as lists.
     */
    private static void carga(){
        File[] ficheros = new File(MainActivity.alamcenamientointerno).listFiles();
        for (int i=0; i < ficheros.length; i++ ){
        if (ficheros[i].isFile()){
            //Cargamos las listas guardadas y sus temas a partir de las rutas de cada archivo
            //para no tener que explorar todo el almacenamiento
            listasrepro lstemp;
            FileInputStream fis;
            String linea;
            try{
                //cada archivo es una lista, la iniciamos y le agregamos sus temas
                lstemp = new listasrepro(ficheros[i].getName());
                // The list is added before its file is read, so a read error leaves it registered
                // with only the songs read so far.
                manejalistas.listas.add(lstemp);
                fis = new FileInputStream(ficheros[i].getAbsolutePath());
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                while (((linea = br.readLine()) != null)) {
                    File f = new File(linea);
                    if (f.exists()) {
                        lstemp.addTema(datosTemas(linea));
                    }
                }
                br.close();
            }catch (Exception ignored){}
        }
      }
    }

    /**
     * Reads the MP3 tags into a new Tema and returns null on any failure, for example a non-MP3
     * file whose cast fails or a file without a tag. The duration is not set here.
     */
    public static Tema from(URI uri, String ruta){
        try {
            // leemos las etiquetas del archivo mp3
            Tag etiqueta = ((MP3File) AudioFileIO.read(new File(uri))).getTag();
            Tema tm = new Tema(ruta);
            String titulo = etiqueta.getFirst(FieldKey.TITLE);
            // " " indica que el tema no tiene titulo en sus etiquetas
            if (!titulo.isEmpty()) {
                tm.setNombre(titulo);
            } else {
                // An empty title is stored as " " so callers can substitute the file name.
                tm.setNombre(" ");
            }
            // Year, genre and track share one catch. A track value that isn't a plain integer,
            // such as "3/12", makes parseInt throw, and all three then take the default values.
            try {
                String anio = !etiqueta.getFirst(FieldKey.YEAR).trim().equals("") && etiqueta.getFirst(FieldKey.YEAR) != null
                        ? etiqueta.getFirst(FieldKey.YEAR) : MainActivity.descAnio;
                String gen;
                if (!etiqueta.getFirst(FieldKey.GENRE).trim().equals("") && etiqueta.getFirst(FieldKey.GENRE) != null) {
                    gen = etiqueta.getFirst(FieldKey.GENRE);
                } else {
                    gen = MainActivity.descGenero;
                }
                tm.setNumTrack(Integer.parseInt(!etiqueta.getFirst(FieldKey.TRACK).trim().equals("")
                        && etiqueta.getFirst(FieldKey.TRACK) != null ? etiqueta.getFirst(FieldKey.TRACK) : "0"));
                tm.setAnio(anio);
                // el genero puede venir como codigo entre parentesis
                int codgen = gen.matches("\\(\\d+\\)") ? Integer.parseInt(gen.substring(1, gen.length() - 1)) : -1;
                if (codgen >= 0 && codgen <= 147) {
                    tm.setGenero(generoscod[codgen]);
                } else {
                    tm.setGenero(gen);
                }
            } catch (Exception e) {
                tm.setGenero(MainActivity.descGenero);
                tm.setAnio(MainActivity.descAnio);
                tm.setNumTrack(0);
            }
            // Artist and album are read outside the inner try, so an error here makes the whole
            // method return null.
            String artista = !etiqueta.getFirst(FieldKey.ARTIST).trim().equals("") && etiqueta.getFirst(FieldKey.ARTIST) != null
                    ? etiqueta.getFirst(FieldKey.ARTIST) : MainActivity.descArtista;
            String album = !etiqueta.getFirst(FieldKey.ALBUM).trim().equals("") && etiqueta.getFirst(FieldKey.ALBUM) != null
                    ? etiqueta.getFirst(FieldKey.ALBUM) : MainActivity.descAlbum;
            tm.setArtista(artista);
            tm.setAlbum(album);
            return tm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds a Tema from a saved path for playlists, the queue and the history. It takes the
     * same steps as a file in explora, but with no extension check and no duration filter. A path
     * that is not a regular file gives null.
     */
    public static Tema datosTemas(String ruta){
        File f = new File(ruta);
        Tema tm ;
        if (f.isFile()) {
            tm = new Tema(f.getAbsolutePath());
            String name = f.getName().substring(0, f.getName().length() - 4);
            tm.setNombre(name);
            tm.setArtista(MainActivity.descArtista);
            tm.setAlbum(MainActivity.descAlbum);
            tm.setGenero(MainActivity.descGenero);
            tm.setAnio(MainActivity.descAnio);
            tm.setNumTrack(0);
            int duracion;
            try{
                //obtenemos la duracion del tema
                duracion = AudioFileIO.read(new File(f.toURI())).getAudioHeader().getTrackLength();
                tm.setDuracion(duracion);
            }catch (Exception e){
                duracion=0;
                tm.setDuracion(duracion);

            }
            // As in explora, a null result from from leads to reading the ID3v1 block at the end
            // of the file.
            Tema aux = from(f.toURI(), f.getAbsolutePath());
            boolean enc = false;
            if (aux == null) {
                try (FileInputStream fis = new FileInputStream(f)) {
                    fis.skip((int) f.length() - 128);
                    byte[] id3v1 = new byte[128];
                    fis.read(id3v1);
                    String id3 = new String(id3v1);
                    if (id3.substring(0, 3).equals("TAG")) {
                        String titulo = id3.substring(3, 33).trim();
                        if (!titulo.equals("")) {
                            tm.setNombre(titulo);
                        }
                        String album = id3.substring(63, 93).trim();
                        tm.setAlbum(album.equals("") ? MainActivity.descAlbum : id3.substring(63, 93).trim());
                        String artista = id3.substring(33, 63).trim();
                        tm.setArtista(artista.equals("") ? MainActivity.descArtista : id3.substring(33, 63).trim());
                        int codgen;
                        // The last tag byte is the genre code; values from 0 to 147 index
                        // generoscod, and any other value keeps the default.
                        codgen = id3v1[127] & 0xFF;
                        if (codgen >= 0 && codgen <= 147) {
                            tm.setGenero(generoscod[codgen]);
                        } else {
                            tm.setGenero(MainActivity.descGenero);
                        }

                        String anio = id3.substring(93, 97).trim();
                        tm.setAnio(anio.equals("") ? MainActivity.descAnio : id3.substring(93, 97).trim());
                    }
                } catch (Exception e) {
                    tm.setArtista(MainActivity.descArtista);
                    tm.setAlbum(MainActivity.descAlbum);
                    tm.setGenero(MainActivity.descGenero);
                    tm.setAnio(MainActivity.descAnio);
                    tm.setNumTrack(0);
                }
                // Marks that tm, built with the fallback data, is the result; when from succeeded,
                // aux is returned instead.
                enc = true;
            }
            if (!enc) {
                // The duration read earlier is copied because from does not set it, and a " "
                // title becomes the file name.
                aux.setDuracion(duracion);
                if (aux.getNombre().equals(" ")) {
                    aux.setNombre(name);
                }
               return aux;
            }
        }else {
            tm = null;
        }
        return tm;
    }
}
