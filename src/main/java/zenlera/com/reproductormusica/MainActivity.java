/*
 * Runs the player's main screen: it shows the current track's title, artist, cover, position and
 * duration, and passes button presses to the static reproductor player. onCreate restores saved
 * settings with cargaajustes, starts the cargadora background load only on the first creation in
 * the process, builds a custom notification, and then starts a thread. Every 200 ms that thread
 * posts a UI refresh, which also keeps the notification in step and counts down the sleep timer.
 * Settings and lists are saved in onPause and onDestroy through guardaajustes. Dialogs offer
 * per-track actions; when a plain File delete fails, deletion goes on through a folder picker,
 * onActivityResult and listadorpadres. Most state sits in static fields shared with reproductor,
 * ajustes, ecualizador, temporizador and explora.
 */
package zenlera.com.reproductormusica;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.interfaz.Buscar;
import zenlera.com.reproductormusica.interfaz.acercade;
import zenlera.com.reproductormusica.interfaz.adaptadorlista;
import zenlera.com.reproductormusica.interfaz.ajustes;
import zenlera.com.reproductormusica.interfaz.biblioteca;
import zenlera.com.reproductormusica.interfaz.ecualizador;
import zenlera.com.reproductormusica.interfaz.editorTag;
import zenlera.com.reproductormusica.interfaz.gestorcola;
import zenlera.com.reproductormusica.interfaz.historial;
import zenlera.com.reproductormusica.interfaz.infotema;
import zenlera.com.reproductormusica.interfaz.temporizador;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.botonauris;
import zenlera.com.reproductormusica.logica.inicialservicio;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.next;
import zenlera.com.reproductormusica.logica.playPause;
import zenlera.com.reproductormusica.logica.prev;
import zenlera.com.reproductormusica.logica.reproductor;

public class MainActivity extends AppCompatActivity {

    private TextView tema, artista, tiempoactual, duracion;
    private SeekBar sb;
    private ImageButton lista, aleatorio, repetir, play, previ, nexti,menucanc;
    /**
     * modseekbar is true while the user drags the bar, so the refresh loop does not move the thumb
     * under the finger. ciclo keeps the refresh thread looping, and onDestroy sets it false.
     */
    private boolean modseekbar = false, ciclo = false;

    /**
     * The play state last drawn on the notification button. setplayN redraws only when the
     * player's state differs from it. onCreate resets it to false, so if music is already playing,
     * the first tick redraws the button as pause.
     */
    private static boolean actualizarPlay;
    private ProgressBar pb;
    /**
     * Set at the end of the loader's background work. Until then the library menu entry only shows
     * a toast, and guardaajustes skips writing the lists.
     */
    private static boolean explorado;
    public ImageView img;
    /**
     * The file and Tema waiting for deletion are kept in static fields, so they are still there
     * when the folder picker returns to onActivityResult.
     */
    private static File aborrar ;
    private static Tema temaaborrar;
    private static DocumentFile pickedDir;
    /**
     * Names collected by listadorpadres while climbing from a file up to the picked folder. It is
     * a field, so onActivityResult clears it before each lookup.
     */
    private List<String> listapadres = new ArrayList<String>();

    /**
     * Queue position read from preferences. The loader prepares it once the saved queue has been
     * loaded.
     */
    static int posGuardada;
    /**
     * The notification layout and builder are built in notificacion and then changed in place by
     * the refresh loop. Each change is sent again through mostrarNotif.
     */
    private static NotificationManager nm;
    private static RemoteViews views;
    private static NotificationCompat.Builder constructorNotif;
    /**
     * notify and cancel use the same id, so each update replaces the single notification instead
     * of adding another.
     */
    private static final int notifid = 2;
    /**
     * Static, so recreating the activity (for example on rotation) does not start a second load in
     * the same process.
     */
    private static boolean empiezacarga = true;

    /**
     * When true, the next refresh tick pushes the current cover into the notification and then
     * clears the flag. onCreate sets it so the cover is sent at least once.
     */
    public static boolean actualizarimgN = true;
    private static boolean iniciaciclo = true;


    /**
     * Name of the preferences file shared by guardaajustes and cargaajustes.
     */
    public static final String preferenciasClave = "preferencias"; //nombre
    /**
     * The last value the bar reported. It is applied as a seek only when the drag ends.
     */
    private int progresoSb;
    public static String alamcenamientointerno;
    /**
     * Loaded from the "primer" key. It is true on a fresh install, and then the loader fills the
     * queue with every scanned track.
     */
    public static boolean primerUso = true;

    private AdView mAdView;

    /**
     * Returned by siesnull in place of an empty title or artist.
     */
    public static String desconocido;
    public static String descArtista;
    public static String descAlbum;
    public static String descGenero;
    public static String descAnio;

    /** Sets the "unknown" labels above; the boot and widget service calls it too. */
    public static void cargaDesconocidos(Context contexto) {
        desconocido = contexto.getString(R.string.sindatos);
        descArtista = contexto.getString(R.string.artistadesconocido);
        descAlbum = contexto.getString(R.string.albumdesconocido);
        descGenero = contexto.getString(R.string.generodesconocido);
        descAnio = contexto.getString(R.string.aniodesconocido);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ads SDK is initialised before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner's container gets WRAP_CONTENT height when an ad loads and 0 when loading
        // fails, so a failed ad takes no space on screen.
        final FrameLayout fl = findViewById(R.id.anuncio);
        final ViewGroup.LayoutParams params = fl.getLayoutParams();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                fl.setLayoutParams(params);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                params.height = 0;
                fl.setLayoutParams(params);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        // Registers botonauris as the media button receiver, so headset buttons reach it while
        // this activity exists.
        ComponentName nombreCompon = new ComponentName(this,botonauris.class);
        AudioManager am = ((AudioManager) getSystemService(AUDIO_SERVICE));
        am.registerMediaButtonEventReceiver(nombreCompon);

        actualizarPlay = false;
        actualizarimgN = true;

        cargaDesconocidos(this);

        tema = findViewById(R.id.tema);
        artista = findViewById(R.id.artista);
        tiempoactual = findViewById(R.id.tiempoactual);
        duracion = findViewById(R.id.duracion);
        img = findViewById(R.id.albumimg);
        sb = findViewById(R.id.seekBar);
        lista = findViewById(R.id.lista);
        aleatorio = findViewById(R.id.aleatorio);
        repetir = findViewById(R.id.repetir);
        play = findViewById(R.id.play);
        previ = findViewById(R.id.prev);
        nexti = findViewById(R.id.next);
        menucanc = findViewById(R.id.menucanc);
        pb = findViewById(R.id.progressBar);

        lista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // With an empty queue a toast is shown instead of an empty list dialog.
            if(reproductor.getTemasrep().size()==0){
                Toast.makeText(MainActivity.this,getString(R.string.vacia),Toast.LENGTH_SHORT).show();
            }else{
                DialogoaVerListaActual();
            }
                }
        });

        menucanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options dialog opens only when a track is loaded.
                if(reproductor.getTemaactual() != null){
                    Dialogopciones(reproductor.getTemaactual());
                }
            }
        });

        aleatorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setaleatorio();
            }
        });

        repetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setrepetir();
            }
        });

        previ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reproductor.prev();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setplay();
            }
        });

        nexti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            reproductor.next();
            }
        });

        // onProgressChanged records every value, including ones set by the refresh loop. A seek
        // happens only once, when the user lifts the finger, so dragging does not seek on every
        // step.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {
            progresoSb = progreso;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                modseekbar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                reproductor.setSeek(progresoSb);
                modseekbar = false;
            }
        });

       // The internal storage path is set before the loader runs, since other code may read it
       // through this public static field.
       alamcenamientointerno = getApplicationContext().getFilesDir().getAbsolutePath();
       // Settings must be loaded before seticonos so the icons match the restored repeat and
       // shuffle modes. They must also be loaded before the loader, which reads posGuardada and
       // primerUso.
       cargaajustes();

        if(empiezacarga){
            empiezacarga = false;
            new cargadora().execute();
        }
        // notificacion has to run before runThread, because the refresh loop writes into views and
        // the builder that notificacion creates. ciclo is set true before the thread starts so its
        // loop runs.
        seticonos();
        notificacion();
        setplay2();
        ciclo = true;
        runThread();
    }

/**
 * Builds the notification's custom layout with the title, artist, control icons and cover. It
 * links each control to a PendingIntent that starts a service, then posts it through mostrarNotif.
 */
private void notificacion(){
    // All three use request code 0 but point at different service classes, so they stay distinct.
    // FLAG_CANCEL_CURRENT replaces any matching intent left from an earlier onCreate.
    PendingIntent pplay = PendingIntent.getService(this,0, new Intent(this, playPause.class), PendingIntent.FLAG_CANCEL_CURRENT);
    PendingIntent pnext = PendingIntent.getService(this,0, new Intent(this, next.class), PendingIntent.FLAG_CANCEL_CURRENT);
    PendingIntent pprev = PendingIntent.getService(this,0, new Intent(this, prev.class), PendingIntent.FLAG_CANCEL_CURRENT);

    views = new RemoteViews(getPackageName(), R.layout.notificacion);
    // The channel id "1" must match the channel created just below, or Android 8 and later will
    // not show the notification.
    constructorNotif = new NotificationCompat.Builder(this,"1");
    // Android 8 and later show a notification only in a channel that exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }
    constructorNotif.setContentTitle(getString(R.string.app_name));
    constructorNotif.setTicker(getString(R.string.app_name));
    constructorNotif.setSmallIcon(R.drawable.play);
    views.setTextViewText(R.id.tituloN, siesnull(reproductor.getnombretema()));
    views.setTextViewText(R.id.artistaN,siesnull(reproductor.getartistatema()));
    views.setImageViewResource(R.id.prevN,R.drawable.prev);
    views.setImageViewResource(R.id.playN,R.drawable.play);
    views.setImageViewResource(R.id.nextN,R.drawable.next);

    // Without a cover bitmap the bundled CD image is shown.
    if(reproductor.bm == null){
        views.setImageViewResource(R.id.imgN,R.drawable.cdchica);
    }else {
        views.setImageViewBitmap(R.id.imgN, reproductor.bm);
    }

    views.setOnClickPendingIntent(R.id.playN,pplay);
    views.setOnClickPendingIntent(R.id.nextN,pnext);
    views.setOnClickPendingIntent(R.id.prevN,pprev);
    mostrarNotif();
}

/**
 * Cycles the repeat mode 0 → 1 → 2 → 0: 1 shows the repeat-one icon, 2 shows repeat-all, and 0
 * shows repeat-all dimmed to half alpha. The returns make one click move one step. Without them a
 * 0 would become 1, then 2, then 0 again in a single call. A value outside 0–2 changes nothing.
 */
private void setrepetir(){
    if(reproductor.getrepetir() == 0){
        reproductor.setrepetir(1);
        repetir.setAlpha(1f);
        repetir.setImageResource(R.drawable.repetiruno);
        return;
    }
    if(reproductor.getrepetir() == 1) {
        reproductor.setrepetir(2);
        repetir.setAlpha(1f);
        repetir.setImageResource(R.drawable.repetirtodo);
        return;
    }
    if(reproductor.getrepetir() == 2) {
        reproductor.setrepetir(0);
        repetir.setImageResource(R.drawable.repetirtodo);
        repetir.setAlpha(0.5f);
    }
}

/**
 * Toggles shuffle in the player. The icon is fully opaque when shuffle is on and half transparent
 * when it is off.
 */
private void setaleatorio(){
    if(reproductor.getaleatorio()){
        reproductor.setaleatorio(false);
        aleatorio.setAlpha(0.5f);
    }else{
        reproductor.setaleatorio(true);
        aleatorio.setAlpha(1f);
    }
}

/**
 * Decides from the player's own state, not the icon, and swaps the icon at once.
 */
private void setplay(){
    if(!reproductor.getestarep()){
reproductor.play();
        play.setImageResource(R.drawable.pause);
    }else{
        play.setImageResource(R.drawable.play);
        reproductor.pause();
    }
}

    /**
     * Only redraws the icon from the player state. The refresh loop calls it every tick, so
     * changes made from the notification or headset show up here.
     */
    private void setplay2(){
        if(reproductor.getestarep()){
            play.setImageResource(R.drawable.pause);
        }else{
            play.setImageResource(R.drawable.play);
        }
    }

/**
 * Rebuilds and resends the notification only when the play state changed since the last call, so
 * the 200 ms loop does not post a notification on every tick.
 */
private void setplayN(){
    boolean playactual = reproductor.getestarep();
if(playactual != actualizarPlay){
    actualizarPlay = playactual;
    if (reproductor.getestarep()) {
    views.setImageViewResource(R.id.playN, R.drawable.pause);
    }else{
    views.setImageViewResource(R.id.playN, R.drawable.play);
    }
    mostrarNotif();
    }
}

/**
 * Uses the same icon mapping as setrepetir and setaleatorio but does not change the player, so the
 * screen reflects the loaded settings.
 */
private void seticonos(){
    if(reproductor.getrepetir() == 1){
        repetir.setAlpha(1f);
        repetir.setImageResource(R.drawable.repetiruno);
        }else if(reproductor.getrepetir() == 2){
        repetir.setAlpha(1f);
        repetir.setImageResource(R.drawable.repetirtodo);
        }else if(reproductor.getrepetir() == 0){
        repetir.setImageResource(R.drawable.repetirtodo);
        repetir.setAlpha(0.5f);
        }

        if(!reproductor.getaleatorio()){
        aleatorio.setAlpha(0.5f);
        }else{
        aleatorio.setAlpha(1f);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu,menu);
        return true;
    }

    /**
     * The library opens only after the background load has set explorado. Every item, including
     * unknown ones, returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.biblio:
                if(explorado) {
                    startActivity(new Intent(MainActivity.this, biblioteca.class));
                }else{
                    Toast.makeText(this,getString(R.string.actualizando),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.config:
                startActivity(new Intent(MainActivity.this, ajustes.class));
                break;
            case R.id.historial:
                startActivity(new Intent(MainActivity.this, historial.class));
                break;
            case R.id.gestor:
                startActivity(new Intent(MainActivity.this, gestorcola.class));
                break;
            case R.id.buscar:
                startActivity(new Intent(MainActivity.this, Buscar.class));
                break;
            case R.id.nueva:
                startActivity(new Intent(MainActivity.this, acercade.class));
                break;
            case R.id.tempo:
                startActivity(new Intent(MainActivity.this, temporizador.class));
                break;
            }
            return true;
    }

    /**
     * The worker thread only sleeps and posts. All view work runs in the Runnable on the UI
     * thread. Posts are not awaited, so each tick queues one Runnable roughly every 200 ms until
     * ciclo turns false.
     */
    private void runThread() {

        new Thread() {
            public void run() {
                while (ciclo) {

                    try {
                        runOnUiThread(new Runnable() {

                            public void run() {

                            tiempoactual.setText(setTiempo(reproductor.getposactual()));
                            duracion.setText(setTiempo(reproductor.getduracion()));
                            // While the user drags, only the time labels update and the bar is
                            // left alone.
                            if(!modseekbar){
                                sb.setMax(reproductor.getduracion());
                                sb.setProgress(reproductor.getposactual());
                            }
                            setplay2();
                            img.setImageBitmap(reproductor.bm);
                        // The cover is sent to the notification once for each time actualizarimgN
                        // is set, not on every tick.
                        if(actualizarimgN){
                            if(reproductor.bm == null){
                                views.setImageViewResource(R.id.imgN,R.drawable.cdchica);
                            }else {
                                views.setImageViewBitmap(R.id.imgN, reproductor.bm);
                            }
                            mostrarNotif();
                            actualizarimgN = false;
                        }

                            // Comparing the shown title with the player's title detects a track
                            // change. Only then are the labels and notification text rewritten.
                            // For example, the same title on the next tick skips this block
                            // entirely.
                            if(!tema.getText().equals(siesnull(reproductor.getnombretema()))) {
                                tema.setText(siesnull(reproductor.getnombretema()));
                            artista.setText(siesnull(reproductor.getartistatema()));

                                try {
                                    views.setTextViewText(R.id.tituloN, siesnull(reproductor.getnombretema()));
                                    views.setTextViewText(R.id.artistaN, siesnull(reproductor.getartistatema()));
                                    mostrarNotif();
                                }catch(Exception e){}
                           }
                            try {
                                setplayN();
                            }catch(Exception e){}

                            // cada 5 vueltas de 200 ms se descuenta un segundo del temporizador
                            if(temporizador.tempoActivado){
                                // At zero the timer pauses playback and resets itself. vueltas is
                                // static, so a partial count of ticks carries over to a new
                                // activity instance.
                                if(temporizador.segundos > 0){
                                    vueltas++;
                                    if(vueltas == 5){
                                        temporizador.segundos--;
                                        vueltas = 0;
                                    }
                                }else{
                                    reproductor.pause();
                                    // Clearing tempoActivado stops this branch, so the pause runs
                                    // only once when the countdown reaches zero.
                                    temporizador.tempoActivado = false;
                                    temporizador.mintx = 0;
                                    temporizador.hortx = 0;
                                    }
                                }

                            }
                        });

                        Thread.sleep(200);

                    } catch (InterruptedException ie) {
                    }
                }
            }
        }.start();
    }

    private static int vueltas;

    /**
     * Each call builds and posts the notification on a new thread, but only while the notification
     * setting is on.
     */
    private void mostrarNotif(){

        if(ajustes.mostrarnotif) {
        new notification().start();
    }
    }

    /**
     * Formats milliseconds as h:mm:ss with unpadded hours. For example, 8 590 500 ms gives seg
     * 8590, segrestantes 10, min 143, minrestantes 23 and horas 2, so the result is "2:23:10".
     */
    private String setTiempo(int mseg) {
        // Taking away the remainder first makes the division exact and drops the partial second.
        // For example, 1999 ms becomes 1 s.
        int seg = (mseg - (mseg % 1000))/1000;
        int segrestantes = seg % 60;
        int min = (seg - segrestantes)/60; //143 min
        int minrestantes = min % 60; // 23 min (60 es 1 hora y quedan restantes 23 min)
        int horas = (min - minrestantes)/60; //2 horas
        return horas + ":" + agregaCero(minrestantes) + minrestantes + ":" + agregaCero(segrestantes) + segrestantes;
    }

    /**
     * Returns the padding only. The caller appends the number itself, so 5 becomes "0" + "5" =
     * "05".
     */
    private String agregaCero(int numero){if(numero < 10){return "0";}else{return "";}}

/**
 * The lists are written only after the loader has finished (explorado), so a partial load is never
 * saved. After the first save "primer" is false, so later launches keep the saved queue; primerUso
 * itself stays true for the rest of the first run. The keys here must match those read in cargaajustes.
 */
private void guardaajustes() {
inicialservicio.guardarajustes = true;
    if(explorado) {
        explora.guardaListaActual();
        explora.guardaHistorial();
    }
    // apply updates the in-memory preferences at once and writes to disk in the background, so the
    // lifecycle callbacks that call this do not wait on storage.
    SharedPreferences preferences = getSharedPreferences(preferenciasClave, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("repetir",reproductor.getrepetir());
    editor.putInt("pos",reproductor.getpos());
    editor.putInt("b1", ecualizador.banda1);
    editor.putInt("b2", ecualizador.banda2);
    editor.putInt("b3", ecualizador.banda3);
    editor.putInt("b4", ecualizador.banda4);
    editor.putInt("b5", ecualizador.banda5);
    editor.putInt("preset", ecualizador.presetsecu);
    editor.putInt("virtual", ecualizador.virtual);
    editor.putInt("bass", ecualizador.bassadj);
    editor.putInt("segs", ajustes.segundosexcluir);
    editor.putLong("fechamodif",explora.getfechamodif());
    editor.putBoolean("aleatorio",reproductor.getaleatorio());
    editor.putBoolean("mantener",ajustes.accionmantener);
    editor.putBoolean("buscarimg",ajustes.buscarimg);
    editor.putBoolean("ecuon",ecualizador.activado);
    editor.putBoolean("viron",ecualizador.viractivado);
    editor.putBoolean("basson",ecualizador.bassactivado);
    editor.putBoolean("notif",ajustes.mostrarnotif);
    editor.putBoolean("boton",ajustes.accionboton);
    editor.putString("fuente",reproductor.getFuenteTemas());
    editor.putBoolean("primer",false);
    editor.apply();
}

/**
 * Only fills static fields and touches no views. The defaults apply when a key is missing: bands
 * 10, excluded seconds 120, notification and button actions on, and the source label set to the
 * current-list string.
 */
private void cargaajustes(){
    SharedPreferences preferences = getSharedPreferences(preferenciasClave, Context.MODE_PRIVATE);
    reproductor.setrepetir(preferences.getInt("repetir",0));
    posGuardada = preferences.getInt("pos", 0);
    ecualizador.banda1 = preferences.getInt("b1", 10);
    ecualizador.banda2 = preferences.getInt("b2", 10);
    ecualizador.banda3 = preferences.getInt("b3", 10);
    ecualizador.banda4 = preferences.getInt("b4", 10);
    ecualizador.banda5 = preferences.getInt("b5", 10);
    ecualizador.presetsecu = preferences.getInt("preset", 0);
    ecualizador.activado = preferences.getBoolean("ecuon",false);
    ecualizador.viractivado = preferences.getBoolean("viron",false);
    ecualizador.bassactivado = preferences.getBoolean("basson",false);
    // The effect values are stored as int and narrowed back to short here.
    ecualizador.virtual = (short)preferences.getInt("virtual",0);
    ecualizador.bassadj = (short)preferences.getInt("bass",0);
    explora.setFechamodif(preferences.getLong("fechamodif",0));
    reproductor.setaleatorio(preferences.getBoolean("aleatorio",false));
    ajustes.accionmantener = preferences.getBoolean("mantener",false);
    ajustes.buscarimg = preferences.getBoolean("buscarimg",false);
    ajustes.mostrarnotif = preferences.getBoolean("notif",true);
    ajustes.accionboton = preferences.getBoolean("boton",true);
    ajustes.segundosexcluir = preferences.getInt("segs",120);
    reproductor.setFuenteTemas(preferences.getString("fuente",getString(R.string.verlistaactual)));
    primerUso = preferences.getBoolean("primer",true);
}

private void Dialogopciones(final Tema tema) {
     AlertDialog.Builder builder = new AlertDialog.Builder(this);
      final View view = getLayoutInflater().inflate(R.layout.opciontema,null);
         builder.setView(view);
    TextView tex = view.findViewById(R.id.canciondialogo);
     tex.setText(tema.getNombre());
    Button info = view.findViewById(R.id.info);
    Button addplay = view.findViewById(R.id.addplay);
    Button compartir = view.findViewById(R.id.compartir);
    Button tonollamada = view.findViewById(R.id.tonollamada);
    Button eliminar = view.findViewById(R.id.eliminar);
    Button editar = view.findViewById(R.id.editartag);
        builder.create();
    // The shown dialog is kept so each button can dismiss it after its action.
    final AlertDialog dialog = builder.show();

     info.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         Intent i = new Intent(MainActivity.this,infotema.class);
         i.putExtra("tema", tema.getNombre());
         i.putExtra("artista", tema.getArtista());
         i.putExtra("album", tema.getAlbum());
         i.putExtra("ano", tema.getAnio());
         i.putExtra("directorio", tema.getRuta());
         i.putExtra("genero", tema.getGenero());
         startActivity(i);
         dialog.dismiss();
         }
     });

 addplay.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
         Dialogoanadiralista(tema);
         dialog.dismiss();
     }
 });

    compartir.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enviar(tema.getRuta());
            dialog.dismiss();
        }
    });

    tonollamada.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The track's path becomes the system's default ringtone through rington.
            File f = new File(tema.getRuta());
            rington(f);
            dialog.dismiss();
        }
    });

    eliminar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialogoaeliminar(tema.getNombre(),tema);
            dialog.dismiss();
        }
    });

    editar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // editorTag reads the track from this static field, so it must be set before the
            // activity starts.
            editorTag.temaAEditar = tema;
            startActivity(new Intent(MainActivity.this, editorTag.class));
            dialog.dismiss();
        }
    });
}

 /**
  * Lists playlist names from manejalistas.listarlistas. The tapped position indexes
  * manejalistas.listas directly, so both must be in the same order.
  */
 private void Dialogoanadiralista(final Tema tema){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final View vw = getLayoutInflater().inflate(R.layout.anadiralalista,null);
    builder.setView(vw);
    final ListView listanadir = vw.findViewById(R.id.listaanadir);
    ArrayAdapter<String> adap = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,manejalistas.listarlistas());
    listanadir.setAdapter(adap);
    builder.create();
     final AlertDialog dialog = builder.show();
     listanadir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         manejalistas.listas.get(position).addTema(tema);
         // The playlists are saved right after the track is added.
         explora.guarda();
         Toast.makeText(MainActivity.this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
         dialog.dismiss();
         }
     });

}

    /**
     * Asks for confirmation before deleting. Only the OK button has a listener.
     */
    private void Dialogoaeliminar(String nombre, final Tema tem){
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       final View vi = getLayoutInflater().inflate(R.layout.preguntaborrar,null);
       builder.setView(vi);
       final TextView pregunta = vi.findViewById(R.id.textView12);
       pregunta.setText(getString(R.string.elimipreg) + " " + nombre + "?");
       final Button ok = vi.findViewById(R.id.okborrar);
       builder.create();
       final AlertDialog dialog = builder.show();
       ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           // Stored before eliminar because a failed delete finishes in onActivityResult, which
           // renames this Tema.
           temaaborrar = tem;
           eliminar(tem.getRuta());
           // The name shows the removed label once the file is gone. When deletion has to wait
           // for the folder picker, onActivityResult changes it.
           if(!new File(tem.getRuta()).exists()) {
               tem.setNombre(getString(R.string.eliminado));
           }
           dialog.dismiss();
           }
       });
}

  /**
   * Shows the current queue under its source label and scrolls to the playing position.
   */
  private void DialogoaVerListaActual(){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      final View vista = getLayoutInflater().inflate(R.layout.verlistaactual,null);
      builder.setView(vista);
      TextView label = vista.findViewById(R.id.textViewlistaactual);
      final ListView listav = vista.findViewById(R.id.listaactual);
      label.setText(reproductor.getFuenteTemas());
      adaptadorlista adapt = new adaptadorlista(this,reproductor.getTemasrep());
      listav.setAdapter(adapt);
      builder.create();
      builder.show();
      listav.clearFocus();
      listav.setSelection(reproductor.getpos());
      listav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // ajustes.accionmantener swaps the gestures. When it is true, a tap opens the options
          // and a long press plays the track; when it is false, the reverse.
          if(ajustes.accionmantener){
          Dialogopcioneslista(reproductor.getTemasrep().get(position),position);
          }else{
          reproductor.preparar(position);
          }
          }
      });

      listav.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
              if(!ajustes.accionmantener){
                  Dialogopcioneslista(reproductor.getTemasrep().get(position),position);
              }else{
                  reproductor.preparar(position);
              }
              // Returning true consumes the long press, so the tap handler does not also fire.
              return true;
          }
      });
}

 /**
  * The queue version of the options dialog adds "add to queue" and "play". pos is the track's
  * index in reproductor.getTemasrep().
  */
 public void Dialogopcioneslista(final Tema tema,final int pos) {
     AlertDialog.Builder builder = new AlertDialog.Builder(this);
     final View view = getLayoutInflater().inflate(R.layout.opciontemalista,null);
     builder.setView(view);
     TextView tex = view.findViewById(R.id.canciondialogo);
     tex.setText(tema.getNombre());
     Button info = view.findViewById(R.id.info);
     Button addplay = view.findViewById(R.id.addplay);
     Button addqueue = view.findViewById(R.id.addqueue);
     Button reproducir = view.findViewById(R.id.reproducir);
     Button compartir = view.findViewById(R.id.compartir3);
     Button tonollamada = view.findViewById(R.id.tonollamada2);
     Button eliminar = view.findViewById(R.id.eliminar2);
     builder.create();
     final AlertDialog dialog = builder.show();

     info.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         Intent i = new Intent(MainActivity.this,infotema.class);
         i.putExtra("tema", tema.getNombre());
         i.putExtra("artista", tema.getArtista());
         i.putExtra("album", tema.getAlbum());
         i.putExtra("genero", tema.getGenero());
         i.putExtra("ano", tema.getAnio());
         i.putExtra("directorio", tema.getRuta());
         startActivity(i);
         dialog.dismiss();
         }
     });

     addplay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         Dialogoanadiralista(tema);
         dialog.dismiss();
         }
     });

     addqueue.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         // The track is appended to the play queue. It does not start playing now.
         reproductor.cola.add(tema);
             Toast.makeText(MainActivity.this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
         dialog.dismiss();
         }
     });

     reproducir.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Plays the track at its index in the current queue.
             reproductor.preparar(pos);
         dialog.dismiss();
         }
     });

     compartir.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         enviar(tema.getRuta());
         dialog.dismiss();
         }
     });

     tonollamada.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             File f = new File(tema.getRuta());
             rington(f);
             dialog.dismiss();
         }
     });

     eliminar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Dialogoaeliminar(tema.getNombre(),tema);
             dialog.dismiss();
         }
     });
 }

/**
 * Shares the file through ACTION_SEND with a file URI. Any exception from starting it, such as no
 * app accepting the share, is ignored and nothing is shown.
 */
private void enviar(String dir){
    File f = new File(dir);
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("audio/*");
    intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(f));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
        startActivity(intent);
    }catch(Exception e){}
}

/**
 * Shows the progress bar, restores the saved queue and position, scans storage, and hides the bar.
 * explorado is set last, so the library menu and list saving wait for the whole load.
 */
class cargadora extends AsyncTask{

    @Override
    protected void onPreExecute() {
    pb.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
    // The queue is cleared before loading, so the saved list is not appended to leftover entries.
    reproductor.temasrep.clear();
    explora.cargaListaActual();
    reproductor.preparar(posGuardada);
    // Pausing straight after preparar leaves the restored track loaded but not playing.
    reproductor.pause();
    explora.buscaalamcenamiento();
    // On first use the queue is replaced by every scanned track, starting at index 0, and is
    // labelled as the songs source.
    if(primerUso){
        reproductor.preparar(explora.temas,0,getString(R.string.fuente) + " " + getString(R.string.canciones));
        reproductor.pause();
    }
    explorado = true;
    return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {

    }

    @Override
    protected void onPostExecute(Object o) {
    pb.setVisibility(ProgressBar.INVISIBLE);
    }
}

    /**
     * Attaches the shared views to the builder and posts them under notifid from a worker thread.
     */
    class notification extends Thread{
        public void run(){
         constructorNotif.setContent(views);
        nm =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(notifid,constructorNotif.build());
        }
    }

    //cuando se sale de la app
    @Override
    public void onPause(){
        super.onPause();
        // Settings are saved each time the activity leaves the foreground, not only when it is
        // destroyed.
        guardaajustes();
    }

    /**
     * Only an exactly empty string is replaced by the "unknown" label. Any other text passes
     * through unchanged.
     */
    private String siesnull(String string){
        if(string.equalsIgnoreCase("")){
            return desconocido;
        }else{
            return string;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Saving runs before mostrarnotif is cleared, so the stored "notif" preference keeps the
        // user's choice. Clearing it stops later mostrarNotif calls from posting again. ciclo
        // false ends the refresh loop after its current sleep. If nothing was ever posted, nm is
        // null and the failed cancel is ignored.
        guardaajustes();
        ajustes.mostrarnotif = false;
        ciclo = false;
        try {
            nm.cancel(notifid);
        }catch (Exception e){}
    }

public void rington(File f){
   // Sets the system default ringtone to the file's URI and confirms with a toast.
   RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE,
           (Uri.fromFile(f)));
    Toast.makeText(this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
}

/**
 * Tries a direct delete first. If that fails, it remembers the file and asks the user to pick a
 * folder; the request code 42 is matched in onActivityResult.
 */
public void eliminar(String dir){
    File f = new File(dir);
    if(!f.delete()) {
       aborrar = f;
       Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
       startActivityForResult(i, 42);
    }
}

@Override
public void onActivityResult(int reqCode, int resCode, Intent data){
    // Only the folder-picker request with an OK result and data goes on to the document-tree
    // delete.
    if (reqCode == 42 && resCode == Activity.RESULT_OK){
        if(data != null){
            Uri uri = data.getData();
            pickedDir = DocumentFile.fromTreeUri(this, uri);
            // listapadres keeps names from any earlier lookup, so it is emptied before the walk.
            listapadres.clear();
            DocumentFile df;
            df= listadorpadres(aborrar);
            // The Tema is renamed only when the document-tree delete succeeds. If the file is not
            // found under the picked folder, nothing changes.
            if(df != null && df.delete()) {
                temaaborrar.setNombre(getString(R.string.eliminado));
            }

        }
    }
}

/**
 * Walks up from f, collecting each name into listapadres until it reaches a folder whose name
 * equals the picked tree's name, then walks back down from pickedDir with findFile. For example,
 * /x/Music/rock/a.mp3 with a tree named "Music" collects [a.mp3, rock] and resolves pickedDir →
 * rock → a.mp3. Each recursive call also runs the loop, but only the outermost result is returned.
 * Matching is by name only. A missing name, or a climb that reaches the root without a match,
 * gives null.
 */
public DocumentFile listadorpadres(File f){

    if(!f.getName().equals(pickedDir.getName()) && f.getParent() != null) {
        listapadres.add(f.getName());
        listadorpadres(new File(f.getParent()));
    }
    DocumentFile df = pickedDir;
    // Reads the collected names from last to first, so the walk starts at the name just below the
    // picked folder and ends at the file. A missing step leaves df null and stops the loop.
    for(int ss = listapadres.size()-1; ss>-1 && df != null;ss--){
    df = df.findFile(listapadres.get(ss));
    }
    return df;
    }

}
