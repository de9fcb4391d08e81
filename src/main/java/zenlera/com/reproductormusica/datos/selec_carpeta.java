package zenlera.com.reproductormusica.datos;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.interfaz.adaptadorcarpetas;
import zenlera.com.reproductormusica.interfaz.ajustes;

/**
 * Activity for choosing which folders are scanned for music. The marked folders live in
 * explora.carpetasExplorar and persist through explora.guardaCarpetas().
 */
public class selec_carpeta extends AppCompatActivity {
    //Objetos de la clase
    private ListView listas;
    /**
     * archivos, nombres, isSelec and canttemas are parallel lists: entry n of each describes the
     * same folder. A click uses its position to index archivos, so all four must always grow and
     * shrink together.
     */
    private List<String> archivos=new ArrayList<String>();
    private List<String> nombres= new ArrayList<String>();
    private List<String> isSelec= new ArrayList<String>();
    private List<String>canttemas= new ArrayList<String>();
    /**
     * null means the starting list is shown, not a real directory. The parent-folder button relies
     * on this.
     */
    private String carpetaActual=null;
    private adaptadorcarpetas adaptadorlistas;
    private boolean inicio=true;
    private TextView directorio;
    private TextView vacia;
    private ImageButton carpetaPadre;
    private String externalstorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selec_carpeta);
        externalstorage=Environment.getExternalStorageDirectory().toString();
        listas = findViewById(R.id.listselectcarpeta);
        carpetaPadre=findViewById(R.id.carpetaPadre);
        directorio=findViewById(R.id.textverdirectorio);
        vacia=findViewById(R.id.textViewvacia11);

        listas.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inicio=false;
                VerDirectorio(archivos.get(position));
            }});
        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                int i=0;
                boolean found=false;
                // Toggles the folder: if it is already marked it is removed and shown as "no",
                // otherwise it is added and shown as "si".
                i=explora.carpetasExplorar.size();
                //Ve si ya fue marcada la carpeta y en ese caso la quita de la lista de carpetas elegidas
                for (int f= 0; i>f;f++)
                {
                    if (explora.carpetasExplorar.get(f).equals(archivos.get(pos)))
                    {
                        explora.carpetasExplorar.remove(f);
                        isSelec.set(pos,"no");
                        found=true;
                        // Ends the loop after the first match, so only one entry is removed.
                        f=i;
                    }
                }
                if (!found)
                {//si no, la agrega a la lista de carpetas elegidas
                    explora.carpetasExplorar.add(archivos.get(pos));
                    isSelec.set(pos,"si");
                }
                // Saved on every toggle, so the selection survives leaving the activity.
                explora.guardaCarpetas();
                actualizaLista();
                return true;
            }});
        carpetaPadre.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // On the starting list there is no parent to go to, so the button does nothing.
                if (carpetaActual!=null)//solo si no estamos en inicio
                {
                    File tempo=new File(carpetaActual);
                    // The level above which we count as near the start is /storage if it exists,
                    // otherwise the external storage path.
                    String store="/storage";
                    if (!(new File("/storage")).exists())
                        store=externalstorage;
                    if (tempo.getParent().equals(store))
                        inicio=true;//Ver si estamos cerca del inicio
                    // The three roots shown by VerInic go back to that list instead of to their
                    // real parent.
                    if (carpetaActual.equals("/storage")||carpetaActual.equals("/mnt")||carpetaActual.equals(externalstorage))
                        VerInic();
                    else
                        VerDirectorio(tempo.getParent());
                }
        }});
        VerInic();//Muestra las carpetas iniciales
        if(MainActivity.primerUso) Dialogocarps();
    }
    //Agrega recursivamente todas las subcarpetas a la lista de carpetas a explorar
    private void agregaHijos(String padre){
        File current=new File(padre);
        File[] file=current.listFiles();
        for (File f:file)
            if (f.isDirectory())
            {
                explora.carpetasExplorar.add(f.getAbsolutePath());
                agregaHijos(f.getAbsolutePath());
            }
    }
    //Actualiza la lista al cambiarla o eliminarla
    private void actualizaLista() {
        adaptadorlistas= new adaptadorcarpetas(this,nombres,isSelec,canttemas);
        listas.setAdapter(adaptadorlistas);
        if (!(nombres.size()==0))
            //si el directorio está vacío
            //lo notifica mostrando un TextView
            vacia.setVisibility(View.INVISIBLE);
        else
            vacia.setVisibility(View.VISIBLE);
    }
    //Función que muestra las carpetas iniciales al abrir la actividad o después de un atras
    private void VerInic(){
        // Rebuilds the starting list. External storage is always the first entry. /storage and
        // /mnt are added only when they can be read. These entries carry the count "0" because
        // their contents are not scanned.
        archivos.clear();
        nombres.clear();
        isSelec.clear();
        canttemas.clear();
        carpetaActual=null;
        canttemas.add("0");
        archivos.add(externalstorage);
        File raiz=new File(externalstorage);
        nombres.add(raiz.getName());
        isSelec.add("no");

        if ((new File("/storage")).canRead())
        {//Siempre que se pueda entrar a /storage la agrega a la lista
            canttemas.add("0");
            archivos.add("/storage");
            nombres.add("storage");
            isSelec.add("no");
        }
        if ((new File("/mnt")).canRead())
        {//Siempre que se pueda entrar a mnt la agrega a la lista
            canttemas.add("0");
            archivos.add("/mnt");
            nombres.add("mnt");
            isSelec.add("no");
        }

        directorio.setText(getString(R.string.inicio));
        actualizaLista();
    }
    //Ve todas las carpetas dentro de una carpeta y revisa si ya están marcadas
    private void VerDirectorio (String path){
        // The lists are cleared before listing. If listFiles returns null for an unreadable
        // directory, the loop throws and the outer catch leaves an empty list, which shows the
        // "empty" text. carpetaActual is already set by then, so going up still works.
        try {
            directorio.setText(path);
            archivos.clear();
            nombres.clear();
            isSelec.clear();
            canttemas.clear();
            Boolean marcada=false;
            int i=0;
            File current=new File(path);
            File[] file=current.listFiles();
            carpetaActual=path;
            for(File f:file)
            {
                try {
                    // Only subfolders are listed; plain files are skipped. If a subfolder cannot
                    // be listed, files is null and the inner catch skips it before any of the four
                    // lists gets an entry, so they stay aligned.
                    if (f.isDirectory()) {
                        File[] files=f.listFiles();
                        int t=0;
                        int son = files.length;
                        for (int g = 0; g < son; g++) {//Se ve cada archivo y se determina cuales son
                            //canciones.
                            File archivo = files[g];
                            String ext = archivo.getName();
                            i = ext.length();
                            // The last three characters are taken from names longer than 2
                            // characters. For example, "tema.mp3" and "a.mp3" both give "mp3".
                            if (archivo.isFile()&&(i>2)){
                                ext = ext.substring(i - 3);
                            }
                            if (archivo.isFile() && (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ogg") || ext.equalsIgnoreCase("wma") || ext.equalsIgnoreCase("aac+") || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("aac")))
                            {
                                t++;//aumentar la cantidad de canciones dentro de la carpeta
                            }
                        }
                        // Shown as e.g. "3 canciones" next to the folder name.
                        canttemas.add(t + " "+getString(R.string.canciones));
                        archivos.add(f.getAbsolutePath());
                        nombres.add(f.getName());
                        i=explora.carpetasExplorar.size();
                        marcada=false;
                        // Marks the folder "si" if its absolute path is among the chosen folders.
                        for (int g= 0; i>g;g++)
                            if (explora.carpetasExplorar.get(g).equals(f.getAbsolutePath()))
                            {//ver si la carpeta ya está marcada
                                isSelec.add("si");
                                marcada=true;
                            }
                        if (!marcada)
                            isSelec.add("no");
                    }
                }catch (Exception e){/*carpeta corrompida*/}
            }
        }catch(Exception e){/*directorio protegido*/}
        actualizaLista();
    }
    //Opciones de para volver atrás
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.volver){
            //vuelve a la activity de ajustes
            startActivity(new Intent(this,ajustes.class));
            finish();
        }
        return true;
    }
    //Evento de botón atrás del controlador
    @Override
    public void onBackPressed() {
        // Back always returns to ajustes, and finish() keeps this screen off the back stack.
        startActivity(new Intent(this,ajustes.class));
        finish();
    }
    private void Dialogocarps(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final View dial=getLayoutInflater().inflate(R.layout.seleccarps,null);
        builder.setView(dial);
        Button ok=dial.findViewById(R.id.okcarps);
        builder.create();
        final AlertDialog alertDialog=builder.show();
        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {alertDialog.dismiss();
    }});}
}
