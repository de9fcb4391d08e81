/*
 * Browses folders on device storage, listing each folder's subfolders first (each with a count of
 * the audio files directly inside it) and then its audio files, and lets the user play, queue, add
 * to a playlist, share, set as ringtone, or delete a track. Four lists (archivos, nombres,
 * isSelec, canttemas) hold one entry per row at the same index and feed adaptadorcarpetasBib,
 * while temasarep holds the Tema objects for the audio rows in listing order. VerInic builds the
 * start view and sets carpetaActual to null; VerDirectorio rebuilds every list for one folder.
 * Deletion first tries File.delete and, if that fails, asks the user for a document tree and
 * deletes through DocumentFile in onActivityResult, sharing state through static fields.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.manejalistas;
import zenlera.com.reproductormusica.logica.reproductor;

public class tab6 extends Fragment{
	/**
	 * Absolute path of each row, at the same index as its entry in nombres, isSelec and canttemas.
	 */
	private List<String> archivos=new ArrayList<String>();
	private List<String> nombres=new ArrayList<String>();
	/**
	 * "si" marks an audio file row and "no" a folder row; click handlers branch on this value.
	 */
	private List<String> isSelec=new ArrayList<String>();
	/**
	 * Audio-file count text for folder rows and an empty string for file rows.
	 */
	private List<String> canttemas=new ArrayList<String>();
	/**
	 * Tracks of the current folder only, in the order they appear among the file rows, so a row's
	 * track index is found by matching paths.
	 */
	private List<Tema> temasarep=new ArrayList<Tema>();
	
	private adaptadorcarpetasBib adaptadorlistas;
	private TextView vacia;
	private ListView listas;
	/**
	 * A null value means the start view built by VerInic is showing.
	 */
	private String carpetaActual=null;
	private boolean inicio=true;
	private String externalstorage;
	
	private ImageButton carpetaPadre;
	
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.tab6, container, false);
		
	    externalstorage=Environment.getExternalStorageDirectory().toString();
		
		vacia=v.findViewById(R.id.textViewvacia10);
		listas=v.findViewById(R.id.listscarpeta);
		carpetaPadre=v.findViewById(R.id.carpetaPadre);
		
		
		listas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// With accionmantener false a tap plays and a long press opens the options dialog;
				// with it true the roles swap. Tapping a folder row opens that folder in both
				// modes.
				if(ajustes.accionmantener==false) {
					inicio=false;
					if(isSelec.get(position).equals("no")==false) {
						int selecc=0;
						// Searches by path because row positions include folders; for example,
						// with two subfolders listed, row 4 holds the third file and matches
						// temasarep index 2. If nothing matches, selecc stays 0.
						for(int i=0,tam=temasarep.size();tam>i;i++){
			 				if(archivos.get(position).equals(temasarep.get(i).getRuta())) {
			 					selecc=i;
								break;
							}
						}
						File c=new File(carpetaActual);
						String carpeta=(carpetaActual==null)?getString(R.string.inicio):c.getName();
					    // Hands the player a new list, so the clear() calls in a later
					    // VerDirectorio do not empty the queue that is playing. The label is the
					    // folder string followed by the folder name.
					    reproductor.preparar(new ArrayList<Tema>(temasarep),selecc,getString(R.string.carpeta)+" "+carpeta);
					}
					else VerDirectorio(archivos.get(position));
				}
				else {
					if(isSelec.get(position).equals("si")) {
						int selecc=0;
						for(int i=0,tam=temasarep.size();tam>i;i++){
			 				if(archivos.get(position).equals(temasarep.get(i).getRuta())) {
			 					selecc=i;
								break;
							}
						}
						Tema s=explora.datosTemas(archivos.get(position));
						Dialogopciones(s,selecc);
					}
					else VerDirectorio(archivos.get(position));
				}
			}
		});
		
		// Returning true consumes the long press, so no tap event follows it.
		listas.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if(ajustes.accionmantener==true) {
					if(isSelec.get(position).equals("no")==false) {
						int selecc=0;
						for(int i=0,tam=temasarep.size();tam>i;i++){
			 				if(archivos.get(position).equals(temasarep.get(i).getRuta())) {
			 					selecc=i;
								break;
							}
						}
						File c=new File(carpetaActual);
						String carpeta=(carpetaActual==null)?getString(R.string.inicio):c.getName();
					    reproductor.preparar(new ArrayList<Tema>(temasarep),selecc,getString(R.string.carpeta)+" "+carpeta);
					}
				}
				else {
					if(isSelec.get(position).equals("si")) {
						Tema s=explora.datosTemas(archivos.get(position));
						int selecc=0;
						for(int i=0,tam=temasarep.size();tam>i;i++){
			 				if(archivos.get(position).equals(temasarep.get(i).getRuta())) {
			 					selecc=i;
								break;
							}
						}
						Dialogopciones(s,selecc);
					}
				}
				return true;
			}
		});
		
		carpetaPadre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(carpetaActual!=null) {
					File c=new File(carpetaActual);
					// Moving up into one of the start-view roots sets inicio back to true.
					if(c.getParent().equals("/storage")||c.getParent().equals("/mnt")||c.getParent().equals(externalstorage)) inicio=true;
					// From a root itself, going up returns to the start view instead of listing
					// that root's parent.
					if(carpetaActual.equals("/storage")||carpetaActual.equals("/mnt")||carpetaActual.equals(externalstorage)) VerInic();
					else VerDirectorio(c.getParent());
				}
			}
		});
		
		VerInic();
		return v;
	}
	
	private void Dialogoaeliminar(String nom,Tema seleccionado,int selecc) {
		AlertDialog.Builder alert_borrartema = new AlertDialog.Builder(getActivity());
		
        final AlertDialog dialogo;
       
		final Tema s=seleccionado;
        
		LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogoLayout = inflater.inflate(R.layout.preguntaborrar,null );
        alert_borrartema.setView(dialogoLayout);
        
        TextView canc=dialogoLayout.findViewById(R.id.textView12);
        canc.setText(getString(R.string.elimipreg)+" "+nom+"?");
        Button yes=dialogoLayout.findViewById(R.id.okborrar);
        
        alert_borrartema.create();
        dialogo=alert_borrartema.show();
    	
        yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a static field so that onActivityResult can rename the track if deletion
				// has to go through the document picker.
				temaaborrar=s;
				eliminar(s.getRuta());
				// Renamed once the file is gone, here or in onActivityResult.
				if(!new File(s.getRuta()).exists()) {
					s.setNombre(getString(R.string.eliminado));
				}
				// Lists the folder again so the deleted file drops out of the rows.
				VerDirectorio(carpetaActual);
				dialogo.dismiss();
			}
        });
	}
	
	public void Dialogopciones(final Tema t,final int selecc) {
        AlertDialog.Builder alert_optlista = new AlertDialog.Builder(getActivity());
		
        final AlertDialog dialogo;
        
		LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogoLayout = inflater.inflate(R.layout.opciontemalista,null );
        alert_optlista.setView(dialogoLayout);
        
       
        
        TextView cancionact=dialogoLayout.findViewById(R.id.canciondialogo);
        cancionact.setText(t.getNombre());
        Button verinfo=dialogoLayout.findViewById(R.id.info);
        Button addplay=dialogoLayout.findViewById(R.id.addplay);
        Button addqueue=dialogoLayout.findViewById(R.id.addqueue);
        Button reproducir=dialogoLayout.findViewById(R.id.reproducir);
        Button compartir=dialogoLayout.findViewById(R.id.compartir3);
        Button tonodllamada=dialogoLayout.findViewById(R.id.tonollamada2);
        Button eliminar=dialogoLayout.findViewById(R.id.eliminar2);
        
        alert_optlista.create();
        dialogo=alert_optlista.show();
    	
        verinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent infot=new Intent(getActivity(), infotema.class);
				infot.putExtra("tema",t.getNombre());
				infot.putExtra("artista",t.getArtista());
				infot.putExtra("album",t.getAlbum());
				infot.putExtra("ano",t.getAnio());
				infot.putExtra("directorio",t.getRuta());
				startActivity(infot);
				dialogo.dismiss();
			}
        });
        addplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialogoanadiralista(t);
				dialogo.dismiss();
			}
        });
        addqueue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only appends to the player's queue; playback is not started.
				reproductor.cola.add(t);
				Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
				dialogo.dismiss();
			}
        });
        reproducir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File c=new File(carpetaActual);
				// Starts playback at selecc, using every track of the current folder as the play
				// list.
				reproductor.preparar(new ArrayList<Tema>(temasarep),selecc,getString(R.string.carpeta)+" "+c.getName());
				dialogo.dismiss();
			}
        });
        compartir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enviar(t.getRuta());
				dialogo.dismiss();
			}
        });
        tonodllamada.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File tono=new File(t.getRuta()); //obtenemos la ruta donde se encuentra el archivo
				rington(tono);
				dialogo.dismiss();
			}
        });
        eliminar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialogoaeliminar(t.getNombre(),t,selecc);
				dialogo.dismiss();
			}
        });
	}
	
	public void Dialogoanadiralista(final Tema s) {
        AlertDialog.Builder alert_addlista = new AlertDialog.Builder(getActivity());
        
        final AlertDialog dialogo;
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogoLayout = inflater.inflate(R.layout.anadiralalista,null );
        alert_addlista.setView(dialogoLayout);
        final ListView lv=dialogoLayout.findViewById(R.id.listaanadir);
        // Row position is used directly as an index into manejalistas.listas, so listarlistas must
        // return names in that list's order.
        lv.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,manejalistas.listarlistas()));
        
        alert_addlista.create();
        dialogo=alert_addlista.show();
    	
        lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				manejalistas.listas.get(position).addTema(s);
				explora.guarda();
				Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
				dialogo.dismiss();
			}
        	
        });
	}
	
	/**
	 * Shares the file through ACTION_SEND with a file Uri; any exception raised while starting the
	 * activity is swallowed.
	 */
	private void enviar(String f) {
		 File archivo = new File(f);
		 
		 Intent intent = new Intent();
		 intent.setAction(Intent.ACTION_SEND);
		 intent.setType("audio/*");
		 intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(archivo));
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 try {
			 startActivity(intent);
		 }
		 catch(Exception a) { }
	}
	
	private void actualizaLista() {
		// A new adapter is built on every refresh over the same four lists; the empty label shows
		// only when there are no rows.
		adaptadorlistas=new adaptadorcarpetasBib(getActivity(),nombres,isSelec,canttemas);
		listas.setAdapter(adaptadorlistas);
		if(nombres.size()==0) {
			vacia.setVisibility(View.VISIBLE);
		}
		else vacia.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The start view holds the external storage directory, then /storage and /mnt when they are
	 * readable, all as folder rows with count "0".
	 */
	private void VerInic() {
		archivos.clear();
		nombres.clear();
		isSelec.clear();
		canttemas.clear();
		temasarep.clear();
		
		
		File f=new File(externalstorage);
		   
            canttemas.add("0");
    		archivos.add(externalstorage);
    		nombres.add(f.getName());
    		isSelec.add("no");
		carpetaActual=null;
		File stor=new File("/storage");
		if(stor.canRead()) {
			canttemas.add("0");
			archivos.add("/storage");
			nombres.add("storage");
			isSelec.add("no");
		}
		File stor2=new File("/mnt");
		if(stor2.canRead()) {
			canttemas.add("0");
			archivos.add("/mnt");
			nombres.add("mnt");
			isSelec.add("no");
		}
		actualizaLista();
	}
	
	/**
	 * Makes two passes over the folder contents so that folders come before audio files. If
	 * listFiles returns null, the loop throws, the outer catch ends the scan, and the cleared
	 * lists show as an empty view while carpetaActual still holds f.
	 */
	private void VerDirectorio(String f) {
		try {
				archivos.clear();
				nombres.clear();
				isSelec.clear();
				canttemas.clear();
				temasarep.clear();
				carpetaActual=f;
				
				   File dir=new File(f);
				   File[] listafile=dir.listFiles();
				   for(File c:listafile) {
					
						// A per-entry try means an unreadable subfolder is skipped without
						// aborting the rest of the listing.
						try {
							
						  if(c.isDirectory()) {
							  File[] hijos=c.listFiles();
							  int tam=hijos.length;
							  int contador=0;
							  for(int i=0;i<tam;i++) {
								  File cp=hijos[i];
								  String extri=cp.getName();
								  int lg=extri.length();
								  // Compares only the last three characters, e.g. "tema.mp3" and
								  // "a.mp3" give "mp3". Names under 3 chars are compared whole.
								  if(cp.isFile()&&lg>2) extri=extri.substring(lg-3); 
								  if(cp.isFile()&&(extri.equalsIgnoreCase("mp3")||extri.equalsIgnoreCase("ogg")||extri.equalsIgnoreCase("wma")||extri.equalsIgnoreCase("aac+")||extri.equalsIgnoreCase("wav")||extri.equalsIgnoreCase("aac"))) contador++;
							  }
							  // The count covers only direct children of the subfolder; deeper
							  // levels are not scanned.
							  canttemas.add(""+contador);
							  archivos.add(c.getAbsolutePath());
					  		  nombres.add(c.getName());
					  		  isSelec.add("no");
						  }
						  
					    }
						catch(Exception a) {
							
						}
				  }
				   
				   for(File c:listafile) {
					
						try {
							
						  if(c.isFile()) {
							  // Takes the last three characters, e.g. "tema.ogg" gives "ogg"; a
							  // name shorter than three characters throws here and is skipped by
							  // the surrounding catch.
							  String extri=c.getName().substring(c.getName().length()-3);
							  if(extri.equalsIgnoreCase("mp3")||extri.equalsIgnoreCase("ogg")||extri.equalsIgnoreCase("aac+")||extri.equalsIgnoreCase("wav")||extri.equalsIgnoreCase("aac")) {
									canttemas.add("");
							 		archivos.add(c.getAbsolutePath());
							 		nombres.add(c.getName());
							 		isSelec.add("si");
							 		// Each track gets its file name as title and the MainActivity
							 		// default artist, album, genre and year, with track number 0.
							 		Tema t=new Tema(c.getAbsolutePath());
							 		temasarep.add(t);
							 			t.setNombre(c.getName());
						    			t.setArtista(MainActivity.descArtista);
					        			t.setAlbum(MainActivity.descAlbum);
					        			t.setGenero(MainActivity.descGenero);
					        			t.setAnio(MainActivity.descAnio);
					        			t.setNumTrack(0);
							 	}
						  }
						  
						}
						catch(Exception a) { }
				  }
				   
		
		
		}
		catch(Exception eco) { }
		   actualizaLista();
		}
	
	public void rington(File tono) {
		// Sets the device's default ringtone to a file Uri for the track.
		RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE,Uri.fromFile(tono));
		Toast.makeText(getActivity(),getString(R.string.hecho),Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Static fields carry deletion state from eliminar and Dialogoaeliminar across the round trip
	 * to the document picker.
	 */
	private static DocumentFile pickedDir;
	private static File aborrar;
	private static Tema temaaborrar;
	
	/**
	 * Request code 42 must match the value checked in onActivityResult.
	 */
	public void eliminar(String ruta) {
		File archivo=new File(ruta);
		if(!archivo.delete()) {
			aborrar=archivo;
	        final int REQUEST_CODE = 42;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, REQUEST_CODE);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        final int REQUEST_CODE = 42;
	    if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && resultData != null) {
                // Get Uri from Storage Access Framework.
                Uri treeUri = resultData.getData();

                // Get DocumentFile.
               pickedDir = DocumentFile.fromTreeUri(getActivity(), treeUri);
               // Clears path segments left from an earlier lookup, since listadorpadres only
               // appends to this list.
               listapadres.clear();
               DocumentFile tc=listadorpadres(aborrar);
               if(tc!=null && tc.delete()) {
            	   temaaborrar.setNombre(getString(R.string.eliminado));
            	   // Lists the folder again now that the file is gone.
            	   VerDirectorio(carpetaActual);
               }
               
        }
      }
	}
	
	private List<String> listapadres=new ArrayList<String>();
	 
	 /**
	  * Walks up from c, adding each name until a folder named like the picked tree's root, or the
	  * filesystem root, is reached, then descends from pickedDir with findFile in reverse order.
	  * Example: picked tree "Music" and file /x/Music/a/b.mp3 give [b.mp3, a], then findFile("a")
	  * and findFile("b.mp3"). Returns null if any segment is not found.
	  */
	 public DocumentFile listadorpadres(File c) {
		 DocumentFile buscando=pickedDir;
		 if((c.getName().equals(pickedDir.getName()))==false && c.getParent()!=null){
			 listapadres.add(c.getName());
			 listadorpadres(new File(c.getParent()));
		 }
		 for(int i=listapadres.size()-1;i>-1 && buscando!=null;i--) {
			 buscando=buscando.findFile(listapadres.get(i));
		 }
		 return buscando;
	 }
	 
}
