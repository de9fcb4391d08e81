package zenlera.com.reproductormusica.logica;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Started by the next button of the notification and the widget: it skips to the next song,
 * then stops itself.
 */
public class next extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reproductor.next();
        stopSelf();
        return START_STICKY;
    }
}
