/*
 * A started service toggles reproductor between play and pause, then stops itself. Its inner
 * AsyncTask loops while the static ciclo flag is true, and each pass broadcasts an app-widget
 * update to every widget1 instance. After each broadcast it writes the player and equalizer
 * settings to shared preferences if the static guardarajustes flag is set. onCreate sets ciclo
 * true and onDestroy clears it, so the loop runs only while the service is alive. cargaajustes
 * reads the same keys back, falling back to 0, 5 or false.
 */
package zenlera.com.reproductormusica.logica;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.interfaz.ajustes;
import zenlera.com.reproductormusica.interfaz.ecualizador;
import zenlera.com.reproductormusica.interfaz.widget1;

public class playPause extends Service {

    /**
     * Other code sets this to ask for a save. The widget loop checks it after each sleep, calls
     * guardaajustes and resets it to false, so a request waits up to about 500 ms.
     */
    public static boolean guardarajustes;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Este metodo no lo utilizareos, el return siempre sera null
        return null;
    }

    private static boolean ciclo = true;
    private static boolean empezarupdate = true;

    public static boolean explorar = true;

    @Override
    public void onCreate() {
        super.onCreate();
        ciclo = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Alterna entre reproducir y pausar, y despues detiene el servicio
        if (reproductor.getestarep()) {
            reproductor.pause();
        } else {
            reproductor.play();
        }
        // Each start intent performs exactly one toggle, and the service does not stay running
        // afterwards.
        stopSelf();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Detiene el ciclo de actualizacion de los widget
        super.onDestroy();
        ciclo = false;
    }

    private static int posGuardada = 0;

    private void cargaajustes() {
        // This is the same preference file that guardaajustes writes, so every key here pairs with
        // a key written there.
        SharedPreferences carga = getSharedPreferences(MainActivity.preferenciasClave, Context.MODE_PRIVATE);
        reproductor.setrepetir(carga.getInt("repetir", 0));
        // The saved position is stored only in posGuardada and is not passed to reproductor.
        posGuardada = carga.getInt("pos", 0);
        // Each band defaults to 5 when nothing has been stored yet.
        ecualizador.banda1 = carga.getInt("b1", 5);
        ecualizador.banda2 = carga.getInt("b2", 5);
        ecualizador.banda3 = carga.getInt("b3", 5);
        ecualizador.banda4 = carga.getInt("b4", 5);
        ecualizador.banda5 = carga.getInt("b5", 5);
        ecualizador.presetsecu = carga.getInt("preset", 0);
        ecualizador.activado = carga.getBoolean("ecuon", false);
        reproductor.setaleatorio(carga.getBoolean("aleatorio", false));
        ajustes.buscarimg = carga.getBoolean("buscarimg", false);
    }

    private void guardaajustes() {
        explora.guardaListaActual();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this runs without blocking the loop thread.
        SharedPreferences.Editor guardaenvivo = getSharedPreferences(MainActivity.preferenciasClave, Context.MODE_PRIVATE).edit();
        guardaenvivo.putInt("repetir", reproductor.getrepetir());
        guardaenvivo.putInt("pos", reproductor.getpos());
        guardaenvivo.putInt("b1", ecualizador.banda1);
        guardaenvivo.putInt("b2", ecualizador.banda2);
        guardaenvivo.putInt("b3", ecualizador.banda3);
        guardaenvivo.putInt("b4", ecualizador.banda4);
        guardaenvivo.putInt("b5", ecualizador.banda5);
        guardaenvivo.putInt("preset", ecualizador.presetsecu);
        guardaenvivo.putBoolean("aleatorio", reproductor.getaleatorio());
        guardaenvivo.putBoolean("buscarimg", ajustes.buscarimg);
        guardaenvivo.putBoolean("ecuon", ecualizador.activado);
        guardaenvivo.apply();
    }

    // Este metodo se encargara de enviar el update constantemente para actualizar todos
    // los widget existentes
    class upwidgwet extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // ciclo is read fresh on each pass, so clearing it in onDestroy ends the loop at
                // the next check.
                while (ciclo) {
                    Intent u = new Intent(playPause.this, widget1.class);
                    u.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    // The widget ids are fetched again on each pass, so widgets added or removed
                    // while the loop runs are picked up.
                    int[] idWid = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
                            new ComponentName(getApplication(), widget1.class));
                    u.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idWid);
                    sendBroadcast(u);
                    Thread.sleep(500);
                    if(guardarajustes) {
                        guardaajustes();
                        guardarajustes = false;
                    }
                    empezarupdate = false;
                }
            } catch (Exception a) {
                empezarupdate = true;
            }
            return null;
        }
    }
}
