package zenlera.com.reproductormusica.logica;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * At boot it starts inicialservicio, which reloads the saved list paused.
 */
public class aliniciarandroid extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, inicialservicio.class));
    }
}
