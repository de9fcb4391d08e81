package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

/**
 * Search screen. Results are shown as three sections (songs, artists, albums), each introduced by
 * a header Tema whose ruta is "m".
 */
public class Buscar extends AppCompatActivity {
    private List<Tema> encontrados = new ArrayList<Tema>();//Lista de todos los temas y encabezados encontrados
    private List<Tema> mostrar  = new ArrayList<Tema>();//Lista de los temas y encabezados que se muestran
    private List<String> listapadres = new ArrayList<>();//Lista de directorios anteriores a una carpeta
    private ListView listas;
    private EditText edit;
    private Button buscar;
    private adaptadorbuscar adaptadorlistas;
    /**
     * Static, so the keyboard service obtained in onCreate is reused by botonbuscarclick.
     */
    private static InputMethodManager teclado;
    /**
     * Holds the file whose deletion is waiting for folder access; onActivityResult reads it back.
     */
    private static File aborrar;
    private static Tema temaaborrar;
    private static DocumentFile pickedDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar);
        buscar = findViewById(R.id.buttonbuscar);
        listas = findViewById(R.id.listviewbuscar);
        edit=findViewById(R.id.editTextbuscar);

        listas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers (ruta "m") do nothing on click.
                if (!mostrar.get(position).getRuta().equals("m"))//Si presiona un elemento no encabezado
                {
                    // encontrados is reused as a one-song playlist, so playback or the options
                    // dialog starts at index 0. The player gets a copy, as encontrados is cleared
                    // by the next search or tap.
                    encontrados.clear();//Dejamos la lista de reproducción vacía
                    encontrados.add(mostrar.get(position));//Añadimos el nuevo tema
                    if (ajustes.accionmantener)//Si en ajustes se eligió intercambiar clic y clic largo
                       Dialogopciones(mostrar.get(position),0);//Abrimos el diálogo de opciones
                    else
                       reproductor.preparar(new ArrayList<Tema>(encontrados),0,getString(R.string.fuente)+" "+getString(R.string.busqueda));
                }
        }});
        listas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                if (!mostrar.get(pos).getRuta().equals("m"))//Si presiona un elemento no encabezado
                {
                    encontrados.clear();
                    encontrados.add(mostrar.get(pos));
                    if (!ajustes.accionmantener)//Si en ajustes no se eligió intercambiar clic y clic largo
                        Dialogopciones(mostrar.get(pos),0);
                    else
                        reproductor.preparar(new ArrayList<Tema>(encontrados), 0,getString(R.string.fuente)+" "+getString(R.string.busqueda));
                }
                return true;
            }
        });
        //para poner el cursor en el Edittext y mostrar el teclado
        teclado = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        edit.requestFocus();
        try {
            teclado.showSoftInput(edit, 0);}catch(Exception excp){}
        edit.setOnEditorActionListener(new eventosTeclado());
        buscar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                botonbuscarclick();
            }});
    }
    private void botonbuscarclick() {
        String nom=edit.getText().toString();
        edit.requestFocus();
        try {
            teclado.hideSoftInputFromWindow(edit.getWindowToken(),0);}
        catch(Exception excp) {}//ocultar el teclado
        // An empty query does not search.
        if (!nom.equals(""))
            buscar(nom);
    }
    //Función que toma el texto ingresado y busca coincidencias entre toda la música
    private void buscar (String texto){
        encontrados.clear();//Dejamos la lista de temas encontrados vacía
        mostrar.clear();//Dejamos la lista mostrar vacía
        // Matching is a case-insensitive prefix match. The same song can appear in more than one
        // section.
        String nom=texto.toLowerCase();//Hacemos minúsculas y comparamos con términos en minúscula también
        int cont=0;//contador de coincidencias
        Tema encabezado=new Tema("m");
        encabezado.setNombre(getString(R.string.canciones));//Agregamos un encabezado llamado canciones
        encontrados.add(encabezado);
        int total=explora.temas.size();//Cantidad total de temas
        for (int f= 0; total>f;f++)//vamos comparando cada tema con el texto ingresado, si comienza con el mismo texto lo agregamos
            if (explora.temas.get(f).getNombre().toLowerCase().startsWith(nom))
            {
                encontrados.add(explora.temas.get(f));
                cont++;//aumentamos la cantidad de coincidencias
            }
        // A header uses its artista field to carry the match count for its section, e.g. "4".
        encabezado.setArtista(cont+"");//Le ponemos al encabezado en el valor extra que un texto con la cantidad de coincidencias
        encabezado = new Tema("m");
        encabezado.setNombre(getString(R.string.artistas));//Agregamos un encabezado con el nombre artistas
        encontrados.add(encabezado);
        cont=0;
        for (int f= 0; total>f;f++)//vamos comparando cada tema con el texto ingresado, si comienza con el mismo texto lo agregamos
            if (explora.temas.get(f).getArtista()!=null&&explora.temas.get(f).getArtista().toLowerCase().startsWith(nom))
            {//Comprobamos si el artista es null o no
                encontrados.add(explora.temas.get(f));//Agregamos el tema
                cont++;//aumentamos la cantidad de coincidencias
            }
        encabezado.setArtista(cont+"");//Le ponemos al encabezado en el valor extra que un texto con la cantidad de coincidencias
        encabezado = new Tema("m");
        encabezado.setNombre(getString(R.string.albumes));//Agregamos un encabezado llamado álbumes
        encontrados.add(encabezado);
        cont=0;
        for (int f= 0; total>f;f++)//vamos comparando cada tema con el texto ingresado, si comienza con el mismo texto lo agregamos
            if (explora.temas.get(f).getAlbum()!=null&&explora.temas.get(f).getAlbum().toLowerCase().startsWith(nom))
            {//Comprobamos si album es null o no
                encontrados.add(explora.temas.get(f));
                cont++;
            }
        encabezado.setArtista(cont+"");
        // The three headers are always present, so only they are there when no song matched.
        if (encontrados.size()==3)
            Toast.makeText(this,getString(R.string.sinresultados),Toast.LENGTH_SHORT).show();
        // Results are copied to mostrar because encontrados is cleared right after, and the
        // adapter is given mostrar.
        for (int fs=0;encontrados.size()>fs;fs++)
            mostrar.add(encontrados.get(fs));
        actualizaLista(mostrar);
        encontrados.clear();//Borramos la lista para que la próxima búsqueda no se superponga sobre ésta
    }
    //Muestra los resultados en una ListView
    private void actualizaLista(List<Tema> cargador) {
        adaptadorlistas= new adaptadorbuscar(this,cargador);
        listas.setAdapter(adaptadorlistas);//se añaden los ítems
    }
    /**
     * Options for one song. pos is the index into encontrados used by the play button.
     */
    public void Dialogopciones(final Tema cancion,final int pos) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final View dial=getLayoutInflater().inflate(R.layout.opciontemalista,null);
        builder.setView(dial);
        TextView titulo=dial.findViewById(R.id.canciondialogo);
        titulo.setText(cancion.getNombre());
        final Button info=dial.findViewById(R.id.info);
        Button addplay=dial.findViewById(R.id.addplay);
        Button addqueue=dial.findViewById(R.id.addqueue);
        Button reproducir=dial.findViewById(R.id.reproducir);
        Button compartir=dial.findViewById(R.id.compartir3);
        Button eliminar=dial.findViewById(R.id.eliminar2);
        builder.create();
        final AlertDialog alertDialog=builder.show();
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Buscar.this,infotema.class);
                //Preparamos los datos que se enviarán a la otra activity
                i.putExtra("tema",cancion.getNombre());
                i.putExtra("artista",cancion.getArtista());
                i.putExtra("album",cancion.getAlbum());
                i.putExtra("ano",cancion.getAnio());
                i.putExtra("directorio",cancion.getRuta());
                startActivity(i);
                alertDialog.dismiss();
        }});
        addplay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Dialogoanadiralista(cancion);
                alertDialog.dismiss();//Se cierra la ventana del cuadro de diálogo anterior
        }});
        addqueue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                reproductor.cola.add(cancion);
                Toast.makeText(Buscar.this,getString(R.string.hecho),Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
        }});
        reproducir.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                reproductor.preparar(new ArrayList<Tema>(encontrados),pos,getString(R.string.fuente)+" "+getString(R.string.busqueda));
                alertDialog.dismiss();
        }});
        compartir.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                enviar(cancion.getRuta());
                alertDialog.dismiss();
        }});
        eliminar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //se envia el objeto "canción" y el dialog para borrarlo
                Dialogoaeliminar(cancion.getNombre(),cancion);
                alertDialog.dismiss();
        }});
    }
    private void Dialogoaeliminar(String nombre,final Tema cancion) {
        //Construye un cuadro de diálogo para preguntar si se desea borrar el tema o no
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dial = getLayoutInflater().inflate(R.layout.preguntaborrar, null);
        builder.setView(dial);
        TextView pregunta = dial.findViewById(R.id.textView12);
        // Shows e.g. "<elimipreg> tema?" with the song name.
        pregunta.setText(getString(R.string.elimipreg) + " " + nombre + "?");
        Button borrar = dial.findViewById(R.id.okborrar);
        builder.create();
        final AlertDialog alertDialog = builder.show();
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temaaborrar = cancion;
                eliminar(cancion.getRuta());
                // The name is replaced with the "eliminado" text once the file is gone, here or in
                // onActivityResult, so lists holding this Tema show it as deleted.
                if (!new File(cancion.getRuta()).exists()) {
                    cancion.setNombre(getString(R.string.eliminado));
                }
                alertDialog.dismiss();
            }
        });
    }
    //Muestra un cuadro de diálogo con las listas del usuario
    public void Dialogoanadiralista(final Tema cancion){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final View dial=getLayoutInflater().inflate(R.layout.anadiralalista,null);
        builder.setView(dial);
        ListView listasusuario=dial.findViewById(R.id.listaanadir);
        String[]nombres=manejalistas.listarlistas();
        ArrayAdapter adaptador = new ArrayAdapter(this,android.R.layout.simple_list_item_1,nombres);
        listasusuario.setAdapter(adaptador);
        builder.create();
        final AlertDialog alertDialog=builder.show();
        listasusuario.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override //añadir nuevo elemento a la lista en la posición clickeada
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                //Se añade el objeto "canción" a la lista correspondiente
                manejalistas.listas.get(position).addTema(cancion);
                // Saved immediately so the added song persists.
                explora.guarda();
                alertDialog.dismiss();
        }});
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
        if (id==R.id.volver)
            finish();//finaliza la activity actual y vuelve a la anterior
        return true;
    }
    private void enviar(String archivo){
        //Se recibe el nombre del archivo para convertirlo al tipo File
        File f=new File(archivo);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        // Shares by file URI. FLAG_ACTIVITY_NEW_TASK starts the receiving app in its own task. If
        // no app can receive it, the error is swallowed.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(share);
        }catch(Exception e){/*no se pudo enviar el archivo*/}
    }
    //esta función borra el tema recibido e inicia el proceso de autorización a la carpeta SD
    public void eliminar(String path) {
        File fdelete = new File(path);
        // If direct deletion fails, the user is asked to pick a folder tree through the Storage
        // Access Framework. The request code 42 must match the check in onActivityResult.
        if (!fdelete.delete()){
            //si no se puede borrar directamente se pide acceso con el Storage access framework
            Buscar.aborrar=fdelete;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent,42);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Runs only for our request when the user confirmed a folder.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            if (resultData != null) {
                pickedDir = DocumentFile.fromTreeUri(this, resultData.getData());
                // Must be emptied before each walk, because listadorpadres appends to it.
                listapadres.clear();
                DocumentFile d = listadorpadres(Buscar.aborrar);
                if (d != null && d.delete()) {
                    temaaborrar.setNombre(getString(R.string.eliminado));
                }
            }
        }
    }
    //Recorre desde la carpeta autorizada hasta el archivo y devuelve su DocumentFile
    public DocumentFile listadorpadres(File archivo){
        // Climbs from the file upward, collecting names until a name equals the picked tree's
        // name. It then descends from pickedDir with findFile, starting from the last collected
        // name. For example, a picked tree "SD" and the file SD/Music/a.mp3 collect [a.mp3,
        // Music], then descend through findFile("Music") and findFile("a.mp3").
        if (!archivo.getName().equals(Buscar.pickedDir.getName()) && archivo.getParent() != null){
            listapadres.add(archivo.getName());
            listadorpadres(new File(archivo.getParent()));
        }
        DocumentFile hijo=pickedDir;
        for (int i=listapadres.size()-1;i>-1 && hijo != null;i--)
            hijo = hijo.findFile(listapadres.get(i));
        return hijo;
    }
    //clase que controla los eventos del teclado
    class eventosTeclado implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                botonbuscarclick();
            // Returning false lets the editor's default handling of the action continue after
            // searching.
            return false;
        }
    }
}
