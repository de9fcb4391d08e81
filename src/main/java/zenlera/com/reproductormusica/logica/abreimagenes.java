/*
 * Finds cover art for one track off the UI thread and hands the result to the player. The
 * background step first tries the picture embedded in the audio file. Only when that fails and
 * ajustes.buscarimg is on does it try the first image file in the track's folder. Either source is
 * scaled to 400 by 400. On the UI thread the bitmap, which is null when nothing loaded, replaces
 * reproductor.bm, and MainActivity.actualizarimgN is set to true.
 */
package zenlera.com.reproductormusica.logica;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.File;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.interfaz.ajustes;

public class abreimagenes extends AsyncTask {

    private String ruta;
    private Bitmap bmp;

    public abreimagenes(String ruta) {
        this.ruta = ruta;
    }


    @Override
    protected Object doInBackground(Object[] params) {

       bmp=cargamus(ruta);

       if (bmp==null && ajustes.buscarimg==true)
       {
           File f=new File(ruta);
           File[] archivos=new File(f.getParent()).listFiles();
           for (int i=0;archivos.length>i;i++)
           {
               String archivo=archivos[i].getName();
               // The extension is the last three characters only, so "jpeg" is not matched. A
               // shorter name is taken whole.
               String ext=archivo.substring(Math.max(0, archivo.length() -3));
               if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("bmp"))
               {
                   bmp=cargaimg(archivos[i].getAbsolutePath());
                   // Pushing i to the array length ends the loop after the first matching file,
                   // whether or not that file decoded.
                   i=archivos.length;
               }
           }
       }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        reproductor.bm=bmp;
        MainActivity.actualizarimgN=true;
    }

    @Override
    protected void onPreExecute() {

    }
    /**
     * The retriever is released before decoding because only the picture bytes are kept. A file
     * with no embedded picture returns null. Any exception also returns null, including the one
     * raised when a failed decode leaves bmp null for the scaling step.
     */
    private static Bitmap cargamus(String ruta)
    {
        Bitmap bmp;

        try
        {
            MediaMetadataRetriever mrt = new MediaMetadataRetriever();
            mrt.setDataSource(ruta);
            byte[] artworkBytes = mrt.getEmbeddedPicture();
            mrt.release();
            if(artworkBytes != null)
            {
                BitmapFactory.Options opciones=new BitmapFactory.Options();
                opciones.inSampleSize=0;
                bmp = BitmapFactory.decodeByteArray(artworkBytes, 0, artworkBytes.length,opciones);
                bmp=Bitmap.createScaledBitmap(bmp,400,400,true);
                return bmp;
            }
            else
            {
                return null;
            }
        }
        catch (Exception ex)
        {
            return null;
        }

    }

    /**
     * Applies the same decode and 400 by 400 scaling to an image file on disk, and any failure
     * yields null.
     */
    private Bitmap cargaimg(String imagen)
    {
        Bitmap bmp;
        try
        {
            BitmapFactory.Options opciones=new BitmapFactory.Options();
            opciones.inSampleSize=0;
            bmp = BitmapFactory.decodeFile(imagen,opciones);
            bmp=Bitmap.createScaledBitmap(bmp,400,400,true);
            return bmp;
        }
        catch (Exception ex)
        {
            return null;
        }

    }



}
