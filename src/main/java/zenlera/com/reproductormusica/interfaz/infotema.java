/*
 * Shows the details of one song, taken from intent extras: name, artist, album, year, genre and
 * the path in "directorio", which must be present because it is used for a File and for a
 * substring. Blank text extras are replaced with MainActivity.desconocido by siesnull. The file
 * size is formatted by tamanoarch, and the duration is read through a temporary MediaPlayer and
 * formatted by setTiempo with agregaCero. The embedded cover art is decoded by cargamus.
 */
package zenlera.com.reproductormusica.interfaz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;

public class infotema extends AppCompatActivity {

    private ImageView img;
    public static Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infotema);

        TextView tema = findViewById(R.id.temainfo);
        TextView artista = findViewById(R.id.nombredelartista);
        TextView album = findViewById(R.id.albumcancion);
        TextView anos = findViewById(R.id.anoinfo);
        TextView duracion = findViewById(R.id.duracioninfo);
        TextView formato = findViewById(R.id.formatoinfo);
        TextView tamañoarchiv = findViewById(R.id.tamanoinfo);
        TextView direccionarch = findViewById(R.id.directorioinfo);
        TextView genero = findViewById(R.id.generoinfo);
        img = findViewById(R.id.imageViewinfo);

        Intent intent = getIntent();
        tema.setText(intent.getStringExtra("tema"));
        artista.setText(siesnull(intent.getStringExtra("artista")));
        album.setText(siesnull(intent.getStringExtra("album")));
        anos.setText(siesnull(intent.getStringExtra("ano")));
        genero.setText(siesnull(intent.getStringExtra("genero")));
        String direccion = intent.getStringExtra("directorio");
        direccionarch.setText(direccion);
        File archivo = new File(direccion);
        tamañoarchiv.setText(tamanoarch(archivo.length()));
        // The format shown is the last three characters of the path, for example "mp3" for
        // "a.mp3".
        formato.setText(direccion.substring(direccion.length() - 3));

        // The player is prepared only to read the duration. If it fails, the duration field keeps
        // its layout text, and the player is released in either case.
        MediaPlayer m = new MediaPlayer();
        try {
            m.setDataSource(direccion);
            m.prepare();
            duracion.setText(setTiempo(m.getDuration()));
        } catch (Exception e) {
        }
        m.release();

        img.setImageBitmap(cargamus(direccion));

    }

    /**
     * Uses integer division, so values are truncated: 1023 gives "1023B", 1536 gives "1KB", and
     * 5000000 gives 5000000/1024 = 4882, then /1024 = 4, so "4MB". Zero returns "0B" early.
     */
    public static String tamanoarch(long size) {
        if (size == 0) {
            return "0B";
        }
        String unidad = "";
        if (size < 1024L) {
            unidad = "B";
        } else {
            if (size < 1048576L) {
                unidad = "KB";
                size /= 1024L;
            } else {
                if (size < 1073741824L) {
                    unidad = "MB";
                    size = size / 1024L / 1024L;
                } else {
                    unidad = "GB";
                    size = size / 1024L / 1024L / 1024L;
                }
            }
        }

        return size + unidad;
    }

    /**
     * Turns milliseconds into h:mm:ss and drops the leftover milliseconds. For 3725500: seg is
     * 3725, sr is 5, seg becomes 62, min is 2 and hr is 1, giving "1:02:05". Hours are not padded.
     */
    public String setTiempo(int timestamp) {
        int seg = (timestamp - timestamp % 1000) / 1000;
        int sr = seg % 60;
        seg = (seg - sr) / 60;
        int min = seg % 60;
        int hr = (seg - min) / 60;
        return hr + ":" + agregaCero(min) + min + ":" + agregaCero(sr) + sr;

    }

    private void runThread() {
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                img.setImageBitmap(bmp);
                            }
                        });
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Null or whitespace-only text becomes the placeholder; any other text is returned as it was,
     * untrimmed.
     */
    public String siesnull(String cadena) {
        boolean nulo = false;
        if (cadena == null) {
            nulo = true;
        } else {
            if (cadena.trim().equalsIgnoreCase("")) {
                nulo = true;
            }
        }

        if (nulo) {
            cadena = MainActivity.desconocido;
        }
        return cadena;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.volver) {
            finish();
            return true;
        }

        return true;
    }

    /**
     * The embedded picture is decoded and scaled to 700x700 without keeping its aspect ratio. Null
     * is returned when the file has no picture or when anything throws, and setImageBitmap then
     * leaves the view with no image.
     */
    private static Bitmap cargamus(String ruta) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(ruta);
            byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
            mediaMetadataRetriever.release();
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 0;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                bitmap = Bitmap.createScaledBitmap(bitmap, 700, 700, true);
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception ee) {
            return null;
        }

    }

    /**
     * Returns the padding prefix "0" for values below 10, so 5 minutes is written "05"; otherwise
     * it returns an empty prefix.
     */
    public String agregaCero(int digito) {
        String cero = "";
        if (digito < 10) {
            cero = "0";
        }
        return cero;
    }

}
