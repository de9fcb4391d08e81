package zenlera.com.reproductormusica.logica;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Started by the previous button of the notification and the widget: it goes back to the previous song,
 * then stops itself.
 */
public class prev extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reproductor.prev();
        stopSelf();
        return START_STICKY;
    }
}
