/*
 * Keeps one equalizer, one virtualizer and one bass boost as static state bound to the current
 * player's audio session. ecualizadorPrep releases any previous trio and builds a new one from the
 * values held in ecualizador. It must run before the setters here, because they use the effect
 * objects directly.
 */
package zenlera.com.reproductormusica.logica;

import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import zenlera.com.reproductormusica.interfaz.ecualizador;

public class equalizer
{
    public static Equalizer mEqualizer;
    private static Virtualizer vr;
    private static BassBoost bb;

    public static void setActivado(boolean b)
    {
        mEqualizer.setEnabled(b);
    }

    /**
     * Releases the three effects together, relying on ecualizadorPrep having created them as a
     * set.
     */
    public static void liberar()
    {
        if(mEqualizer!=null)
        {
            mEqualizer.release();
            vr.release();
            bb.release();
        }
    }
    public static void ecualizadorPrep(MediaPlayer mp)
    {
        // With no player, the effects are attached to session 0.
        int sesion=0;
        if(mp!=null)
        {
           sesion = mp.getAudioSessionId();
        }
        // The previous session's effects are released first, so each call leaves exactly one set
        // attached.
        if(mEqualizer!=null)
        {
            mEqualizer.release();
            vr.release();
            bb.release();

        }
        mEqualizer = new Equalizer(0, sesion);
        mEqualizer.setEnabled(ecualizador.activado);
        // The device's band range is used to map each stored step from 0 to 20 onto it: level =
        // (max - min) / 20 * step + min. With a range of -1500 to 1500, step 0 gives -1500, step
        // 10 gives 0 and step 20 gives 1500.
        ecualizador.ajusteminimobanda = mEqualizer.getBandLevelRange()[0];
        ecualizador.ajustemaximobanda = mEqualizer.getBandLevelRange()[1];
        mEqualizer.setBandLevel((short) 0, (short)((ecualizador.ajustemaximobanda-ecualizador.ajusteminimobanda)/20*ecualizador.banda1+ecualizador.ajusteminimobanda));
        mEqualizer.setBandLevel((short) 1, (short)((ecualizador.ajustemaximobanda-ecualizador.ajusteminimobanda)/20*ecualizador.banda2+ecualizador.ajusteminimobanda));
        mEqualizer.setBandLevel((short) 2, (short)((ecualizador.ajustemaximobanda-ecualizador.ajusteminimobanda)/20*ecualizador.banda3+ecualizador.ajusteminimobanda));
        mEqualizer.setBandLevel((short) 3, (short)((ecualizador.ajustemaximobanda-ecualizador.ajusteminimobanda)/20*ecualizador.banda4+ecualizador.ajusteminimobanda));
        mEqualizer.setBandLevel((short) 4, (short)((ecualizador.ajustemaximobanda-ecualizador.ajusteminimobanda)/20*ecualizador.banda5+ecualizador.ajusteminimobanda));
        // The virtualizer and bass boost are rebuilt on the same session right after the
        // equalizer.
        Vrprep(mp);
        bbprep(mp);
    }
    private static void Vrprep(MediaPlayer mp)
    {
        vr=new Virtualizer(0,mp==null ? 0 : mp.getAudioSessionId());
        vr.setEnabled(ecualizador.viractivado);
        vr.setStrength(ecualizador.virtual);
    }
    public static void setvr(short value)
    {
        vr.setStrength(value);
    }
    public static void activavirt(boolean b)
    {
        vr.setEnabled(b);
    }
    private static void bbprep(MediaPlayer mp)
    {
        bb=new BassBoost(0,mp==null ? 0 : mp.getAudioSessionId());
        bb.setEnabled(ecualizador.bassactivado);
        bb.setStrength(ecualizador.bassadj);
    }
    public static void setbb(short value)
    {
        bb.setStrength(value);
    }
    public static void activabass(boolean b)
    {
        bb.setEnabled(b);
    }
}
