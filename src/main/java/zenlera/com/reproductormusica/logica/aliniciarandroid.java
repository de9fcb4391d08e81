package zenlera.com.reproductormusica.logica;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive is empty, so any broadcast delivered here is ignored.
 */
public class aliniciarandroid extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
