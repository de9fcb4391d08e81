/*
 * Draws the home-screen widget from the current state held in reproductor and wires its three
 * buttons to start the playPause, next and prev services. updateAppWidget is static so that
 * callers outside the provider, such as widget1ConfigureActivity, can redraw a single widget, and
 * onUpdate runs it for every id the system passes in. onEnabled starts inicialservicio when the
 * first widget is added. onDeleted clears each removed widget's stored title through
 * widget1ConfigureActivity.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.inicialservicio;
import zenlera.com.reproductormusica.logica.next;
import zenlera.com.reproductormusica.logica.playPause;
import zenlera.com.reproductormusica.logica.prev;
import zenlera.com.reproductormusica.logica.reproductor;

/**
 * Implementación del widget para la asignación de comandos, información de la cancion y
 * la presentación visual del widget.
 */
public class widget1 extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Creamos el RemoteViews
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1);
        // Falls back to the bundled cdchica drawable when reproductor has no cover bitmap.
        if (reproductor.bm == null){
            views.setImageViewResource(R.id.imageViewW, R.drawable.cdchica);
        }else{
            views.setImageViewBitmap(R.id.imageViewW, reproductor.bm);
        }

        // Only the artist goes through siesnull; the track name is set exactly as reproductor
        // returns it.
        views.setTextViewText(R.id.textView7W,reproductor.getnombretema());
        views.setTextViewText(R.id.textView6W,siesnull(reproductor.getartistatema()));
        views.setImageViewResource(R.id.prevW,R.drawable.prev);

        // The play button shows the pause icon while reproductor reports playback, so it shows the
        // action a tap would take.
        if(reproductor.getestarep()){
            views.setImageViewResource(R.id.playW,R.drawable.pause);
        }else {
            views.setImageViewResource(R.id.playW, R.drawable.play);
        }

        views.setImageViewResource(R.id.nextW,R.drawable.next);

        //Aquí se definen los comandos
        views.setOnClickPendingIntent(R.id.playW,
                PendingIntent.getService(context, 1,
                        new Intent(context, playPause.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // All three PendingIntents share request code 1, but each targets a different service
        // class, so the system keeps them as separate intents rather than overwriting one with
        // another.
        views.setOnClickPendingIntent(R.id.nextW,
                PendingIntent.getService(context, 1,
                        new Intent(context, next.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.prevW,
                PendingIntent.getService(context, 1,
                        new Intent(context, prev.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        //Nos pedimos actualizar el widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Numero de widget del mismo tipo
        final int N = appWidgetIds.length;

        // Hacemos el update de todos los widget creados
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // cuando se borran widgets de este tipo
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            // Removes the stored title of each deleted widget so its preference key does not
            // outlive the widget.
            widget1ConfigureActivity.deleteTitlePref(context, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Cuando se añade el primer widget
        context.startService(new Intent(context, inicialservicio.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Cuando se borra el ultimo widget
    }
    //---------------------------------------------------
    private static String siesnull(String texto){
        // Same fallback as in verTemasListarep: null or empty text becomes
        // MainActivity.desconocido.
        if (texto==null||texto.equalsIgnoreCase("")){
            texto=MainActivity.desconocido;}
        return texto;
    }
}
