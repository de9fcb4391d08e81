/*
 * Tests the equalizer screen, reached through the main menu, the settings screen and its ecu
 * button. Robolectric's Equalizer shadow is replaced with one that reports a band level range of
 * -1500..1500 mB. With that range, each band seek bar runs from 0 to 3000 and a level is progress
 * minus 1500. soltar replays a full drag on a seek bar through its listener. efecto reads
 * equalizer's private static effects by reflection, to check that the switches and strength bars
 * reach the Virtualizer and BassBoost objects.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEqualizer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.PruebaApp;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering the shadow here makes every Equalizer created during this class's tests use the
 * range below.
 */
@Config(shadows = EcualizadorTest.RangoEcualizador.class)
public class EcualizadorTest extends PruebaApp {

    /** Robolectric's Equalizer with a band level range of -1500..1500 mB (step 150). */
    @Implements(Equalizer.class)
    public static class RangoEcualizador extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer p) {
            // Only the PARAM_LEVEL_RANGE query is answered; the key is compared as the byte form
            // of that int.
            if (p.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                // Writes the minimum then the maximum as two shorts in native byte order, and
                // rewinds so the reader starts at the first short.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                        .putShort((short) -1500).putShort((short) 1500).rewind());
            }
            // All other parameters keep the default shadow behaviour.
            return super.getDefaultParameter(p);
        }
    }

    @Test
    public void bandasPresetsInterruptoresYEfectos() throws Exception {
        cancion("a.mp3", 8, "Ocho", "Ana");
        MainActivity main = iniciar();
        shadowOf(main).clickMenuItem(R.id.config);
        ajustes aj = abrir(ajustes.class, shadowOf(main).getNextStartedActivity());
        aj.findViewById(R.id.ecu).performClick();
        ecualizador ec = abrir(ecualizador.class, shadowOf(aj).getNextStartedActivity());

        SeekBar b1 = ec.findViewById(R.id.seekBar2);
        // A max of 3000 spans the whole range, and progress 1500 is 0 mB.
        assertEquals(3000, b1.getMax());
        assertEquals(1500, b1.getProgress());
        soltar(b1, 2400);
        // Progress 2400 gives 2400 - 1500 = 900 mB on band 0.
        assertEquals(900, equalizer.mEqualizer.getBandLevel((short) 0));
        // 2400 / 150 = 16 steps.
        assertEquals(16, ecualizador.banda1);
        // Moving a band by hand sets presetsecu to 6, past indices 0..5 of the six presets listed
        // below.
        assertEquals(6, ecualizador.presetsecu);

        ec.findViewById(R.id.cargarpresets).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.findViewById(R.id.listapresets);
        assertEquals(6, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(1);
        assertEquals(1, ecualizador.presetsecu);
        // Progress per band is steps × 150; for example 14 × 150 = 2100, which is 2100 - 1500 =
        // 600 mB.
        int[] pasos = {14, 10, 8, 8, 12};
        int[] barras = {R.id.seekBar2, R.id.seekBar3, R.id.seekBar4, R.id.seekBar5, R.id.seekBar6};
        for (int i = 0; i < 5; i++) {
            assertEquals(pasos[i] * 150, ((SeekBar) ec.findViewById(barras[i])).getProgress());
            assertEquals(pasos[i] * 150 - 1500, equalizer.mEqualizer.getBandLevel((short) i));
        }
        ec.findViewById(R.id.cargarpresets).performClick();
        lv = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listapresets);
        // The chosen preset's row is painted opaque #FE9A2E.
        assertEquals(0xFFFE9A2E, ((ColorDrawable) lv.getAdapter().getView(1, null, lv)
                .findViewById(R.id.linearitem).getBackground()).getColor());

        for (int id : new int[]{R.id.switch1, R.id.switch2, R.id.switch3}) {
            ec.findViewById(id).performClick();
        }
        assertTrue(ecualizador.activado && ecualizador.viractivado && ecualizador.bassactivado);
        assertTrue(equalizer.mEqualizer.getEnabled());
        // seekBar7 sets the virtualizer strength and seekBar9 the bass boost strength.
        soltar(ec.findViewById(R.id.seekBar7), 600);
        soltar(ec.findViewById(R.id.seekBar9), 300);
        assertEquals(600, ecualizador.virtual);
        assertEquals(300, ecualizador.bassadj);
        Virtualizer vr = (Virtualizer) efecto("vr");
        BassBoost bb = (BassBoost) efecto("bb");
        assertTrue(vr.getEnabled() && bb.getEnabled());
        assertEquals(600, vr.getRoundedStrength());
        assertEquals(300, bb.getRoundedStrength());
    }

    /**
     * The fields are static, so get takes null; setAccessible is needed because the fields are
     * private.
     */
    private static Object efecto(String campo) throws Exception {
        Field f = equalizer.class.getDeclaredField(campo);
        f.setAccessible(true);
        return f.get(null);
    }

    /** A drag to progress p, released. */
    private static void soltar(SeekBar b, int p) {
        // Calls the listener in the order of a real drag (start, progress change marked as from
        // the user, stop), so code that acts on any of these callbacks sees the final progress.
        SeekBar.OnSeekBarChangeListener l = shadowOf(b).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(b);
        b.setProgress(p);
        l.onProgressChanged(b, p, true);
        l.onStopTrackingTouch(b);
    }
}
