/*
 * Handles headset media-button broadcasts. Each key press either skips to the next track or
 * toggles play and pause, depending on ajustes.accionboton.
 */
package zenlera.com.reproductormusica.logica;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import zenlera.com.reproductormusica.interfaz.ajustes;

public class botonauris extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            KeyEvent event=intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if(event==null) {
                return;
            }
            if(event.getAction()==KeyEvent.ACTION_DOWN)
            {
                if(ajustes.accionboton)
                {
                    reproductor.next();
                }
                else
                {
                    if (reproductor.getestarep()==false) {
                        reproductor.play();
                    } else {
                        reproductor.pause();
                    }
                }
            }
            // This also runs for key-up events, so both halves of a press stop further delivery of
            // the ordered broadcast, while only the down half acts.
            abortBroadcast();
        }
    }

}
