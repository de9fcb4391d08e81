/*
 * A service that restores the saved list and settings into the player, paused, and then keeps the
 * app widgets refreshed. Each start command reloads only when no reload is under way, and starts
 * the widget loop only when it is not already running. On a pool thread, the loop broadcasts a
 * widget update every half second. It also saves settings and the list whenever guardarajustes has
 * been set. cargaajustes and guardaajustes must use the same preference keys.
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

public class inicialservicio extends Service
{
    /**
     * explorar blocks a second reload while one is running. ciclo keeps the widget loop going, and
     * empezarupdate is true while no loop is running.
     */
    public static boolean explorar=true, guardarajustes;
    private static int posGuardada;
    private static boolean ciclo=true,  empezarupdate =true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ciclo=true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(explorar)
        {
            explorar=false;
            MainActivity.alamcenamientointerno=getApplicationContext().getFilesDir().getAbsolutePath();
            // The "unknown" labels too, as no screen may have set them in this process.
            MainActivity.cargaDesconocidos(this);
                cargaajustes();
                // The play list is emptied first so the restore starts from an empty list.
                reproductor.temasrep.clear();
                explora.cargaListaActual();
                // posGuardada is the "pos" that cargaajustes has just read.
                reproductor.preparar(posGuardada);
                // Paused right after preparing, so the restored track is ready but not playing.
                reproductor.pause();
            explorar=true;
        }
        if(empezarupdate)
        {
            empezarupdate=false;
            new upwidgwet().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    class upwidgwet extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try
            {
                // ciclo is set true in onCreate and never cleared in this class, so the loop runs
                // until a broadcast, the sleep or a save throws.
                while(ciclo)
                {
                    Intent iw=new Intent(inicialservicio.this, widget1.class);
                    iw.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    int[] ids= AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(),widget1.class));
                    iw.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
                    sendBroadcast(iw);
                    Thread.sleep(500);
                    if (guardarajustes)
                    {
                        // Cleared before the save, so a request set during the save runs again
                        // on the next pass.
                        guardarajustes=false;
                        guardaajustes();
                    }
                    empezarupdate=false;
                }
            }
            catch (Exception ex)
            {
                // Any exception ends the loop, and resetting the flag lets the next onStartCommand
                // start a new one.
                empezarupdate=true;
            }


            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
    /**
     * On first run the defaults apply: band steps of 10, which the equalizer maps to the middle of
     * its level range, position 0, and every effect off.
     */
    private void cargaajustes()
    {
        SharedPreferences preferencias=getSharedPreferences(MainActivity.preferenciasClave,Context.MODE_PRIVATE);
        reproductor.setrepetir(preferencias.getInt("repetir",0));
        posGuardada=preferencias.getInt("pos",0);
        ecualizador.banda1=preferencias.getInt("b1",10);
        ecualizador.banda2=preferencias.getInt("b2",10);
        ecualizador.banda3=preferencias.getInt("b3",10);
        ecualizador.banda4=preferencias.getInt("b4",10);
        ecualizador.banda5=preferencias.getInt("b5",10);
        ecualizador.presetsecu=preferencias.getInt("preset",0);
        ecualizador.activado=preferencias.getBoolean("ecuon",false);
        ecualizador.viractivado=preferencias.getBoolean("viron",false);
        ecualizador.bassactivado=preferencias.getBoolean("basson",false);
        ecualizador.virtual=(short)preferencias.getInt("virtual",0);
        ecualizador.bassadj=(short)preferencias.getInt("bass",0);

        reproductor.setaleatorio(preferencias.getBoolean("aleatorio",false));
        ajustes.buscarimg=preferencias.getBoolean("buscarimg",false);


    }
    /**
     * Called only from the widget loop, so the list save and preference writes run off the UI
     * thread, and apply writes the preferences asynchronously. Virtualizer and bass strengths are
     * widened to int here and narrowed back to short on load.
     */
    private void guardaajustes()
    {
        explora.guardaListaActual();
        SharedPreferences preferencias= getSharedPreferences(MainActivity.preferenciasClave,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferencias.edit();
        editor.putInt("repetir",reproductor.getrepetir());
        editor.putInt("pos",reproductor.getpos());
        editor.putInt("b1",ecualizador.banda1);
        editor.putInt("b2",ecualizador.banda2);
        editor.putInt("b3",ecualizador.banda3);
        editor.putInt("b4",ecualizador.banda4);
        editor.putInt("b5",ecualizador.banda5);
        editor.putInt("virtual", ecualizador.virtual);
        editor.putInt("bass", ecualizador.bassadj);
        editor.putInt("preset",ecualizador.presetsecu);
        editor.putBoolean("aleatorio",reproductor.getaleatorio());
        editor.putBoolean("buscarimg",ajustes.buscarimg);
        editor.putBoolean("ecuon",ecualizador.activado);
        editor.putBoolean("viron",ecualizador.viractivado);
        editor.putBoolean("basson",ecualizador.bassactivado);
        editor.apply();

    }
}
