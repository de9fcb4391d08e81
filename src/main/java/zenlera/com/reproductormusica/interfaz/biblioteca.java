/*
 * Shows the music library as six scrollable tabs over a mini player bar, and keeps that bar in
 * step with the shared player. While iniciaCiclo is true, a background thread polls reproductor
 * every half second. It pushes duration, position, cover, title, artist and play state onto the UI
 * thread. The back key, the volver menu item and onDestroy clear the flag so the loop ends.
 * Meanwhile an AsyncTask fills the static bma array with one cover per album of
 * clasificador.albumes, by the same index, and sets imgsMostradas once every album has been tried.
 */
package zenlera.com.reproductormusica.interfaz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenlera.com.reproductormusica.MainActivity;
import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.Tema;
import zenlera.com.reproductormusica.logica.clasificador;
import zenlera.com.reproductormusica.logica.reproductor;

public class biblioteca extends AppCompatActivity {

	private TextView tema, artista;
	private ImageView img;
	private ProgressBar progreso;
	private ImageButton play, next, prev;
	/**
	 * Becomes true only after imgalbum has walked every album; it is static so other screens can
	 * tell whether bma is complete.
	 */
	public static boolean imgsMostradas;
	/**
	 * iniciaCiclo keeps the polling thread alive, and actualizarPlay remembers the last play state
	 * drawn on the play button, so setplay2 only swaps the icon when that state changes.
	 */
	private boolean iniciaCiclo = false, actualizarPlay;
	/**
	 * Album covers, indexed like clasificador.albumes; an entry stays null until it is loaded, and
	 * for good if no picture is found.
	 */
	public static Bitmap[] bma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_biblioteca);

		final ViewPager viewPager = findViewById(R.id.pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new tab1(), getString(R.string.canciones));
		adapter.addFragment(new tab2(), getString(R.string.listas));
		adapter.addFragment(new tab3(), getString(R.string.artistas));
		adapter.addFragment(new tab4(), getString(R.string.albumes));
		adapter.addFragment(new tab5(), getString(R.string.generos));
		adapter.addFragment(new tab6(), getString(R.string.carpetas));

		viewPager.setAdapter(adapter);

		final TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		tema = findViewById(R.id.temamini);
		artista = findViewById(R.id.artistamini);
		play = findViewById(R.id.playmini);
		next = findViewById(R.id.nextmini);
		prev = findViewById(R.id.prevmini);
		img = findViewById(R.id.albumimagemini);
		progreso = findViewById(R.id.progressBar2);

		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reproductor.prev();
			}
		});

		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setplay();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reproductor.next();
			}
		});

		// Starting actualizarPlay at false means the first poll switches the icon to pause if
		// music is already playing.
		actualizarPlay = false;
		iniciaCiclo = true;
		runThread();

		// The array and imgsMostradas are reset before the task starts, so the tabs never see
		// covers from an earlier visit as complete.
		bma = new Bitmap[clasificador.albumes.size()];
		for (int i = 0; bma.length > i; ++i)
			bma[i] = null;
		imgsMostradas = false;
		new imgalbum().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menubiblio, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent openpantallas;
		switch (item.getItemId()) {
		case R.id.volver:
			iniciaCiclo = false;
			finish();
			break;
		case R.id.config:
			openpantallas = new Intent(biblioteca.this, ajustes.class);
			startActivity(openpantallas);
			break;
		case R.id.nueva:
			openpantallas = new Intent(biblioteca.this, acercade.class);
			startActivity(openpantallas);
			break;
		case R.id.buscar:
			openpantallas = new Intent(biblioteca.this, Buscar.class);
			startActivity(openpantallas);
			break;
		case R.id.tempo:
			openpantallas = new Intent(biblioteca.this, temporizador.class);
			startActivity(openpantallas);
			break;
		case R.id.gestor:
			openpantallas = new Intent(biblioteca.this, gestorcola.class);
			startActivity(openpantallas);
			break;
		case R.id.historial:
			openpantallas = new Intent(biblioteca.this, historial.class);
			startActivity(openpantallas);
			break;
		}

		return true;
	}

	/**
	 * Holds fragments and titles in two parallel lists, so position n gives the nth added tab and
	 * its title; every addFragment call happens before setAdapter.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List< Fragment > mFragmentList = new ArrayList<>();
		private final List< String > mFragmentTitleList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	@Override
	public void onBackPressed() {
		iniciaCiclo = false;
		finish();
	}

	/**
	 * The loop checks iniciaCiclo once per pass, so one more UI update may run after the flag is
	 * cleared. Views may only be touched on the main thread, hence runOnUiThread. An interrupt
	 * just skips the sleep and the loop goes on.
	 */
	private void runThread() {

		new Thread() {
			public void run() {
				while (iniciaCiclo) {
					try {
						biblioteca.this.runOnUiThread(new Runnable() {
							public void run() {
								progreso.setMax(reproductor.getduracion());
								progreso.setProgress(reproductor.getposactual());
								img.setImageBitmap(reproductor.bm);
								tema.setText(reproductor.getnombretema());
								artista.setText(siesnull(reproductor.getartistatema()));
								setplay2();
							}
						});
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Called on a tap: reads the player state, then starts or pauses and sets the matching icon at
	 * once.
	 */
	private void setplay() {

		if (!reproductor.getestarep()) {
			reproductor.play();
			play.setImageResource(R.drawable.pause);
		}
		else {
			play.setImageResource(R.drawable.play);
			reproductor.pause();
		}

	}

	/**
	 * Returns MainActivity.desconocido for null or empty artist text, otherwise the text
	 * unchanged.
	 */
	private String siesnull(String cadena) {
		String resultado;
		if (cadena == null)
			resultado = MainActivity.desconocido;

		else if (cadena.equalsIgnoreCase(""))
			resultado = MainActivity.desconocido;

		else
			resultado = cadena;

		return resultado;
	}

	private void setplay2() {

		if (reproductor.getestarep() != actualizarPlay) {
			actualizarPlay = reproductor.getestarep();
			if (reproductor.getestarep())
				play.setImageResource(R.drawable.pause);
			else play.setImageResource(R.drawable.play);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		iniciaCiclo = false;
	}

	class imgalbum extends AsyncTask {

		/**
		 * Each album's cover comes from the first song's embedded picture. If that gives null and
		 * ajustes.buscarimg is on, the first png, jpg or bmp file listed in that song's folder is
		 * used instead. Every album is expected to hold at least one song, since get(0) is taken
		 * without a check.
		 */
		protected Object doInBackground(Object[] o) {
			File archivo;
			int total = clasificador.albumes.size();

			for (int i = 0; total > i; ++i) {
				List< Tema > temasAlbum = clasificador.albumes.get(i).getTemas();
				bma[i] = cargamus(temasAlbum.get(0).getRuta());
				if (bma[i] == null && ajustes.buscarimg) {
					archivo = new File(temasAlbum.get(0).getRuta());
					File[] archivos = new File(archivo.getParent()).listFiles();
					int longitud = archivos.length;
					for (int j = 0; longitud > j; ++j) {
						String nombre = archivos[j].getName();
						// Uses the last three characters as the extension, for example "cover.JPG"
						// gives "JPG", compared ignoring case. A shorter name is taken whole.
						String extension = nombre.substring(Math.max(0, nombre.length() - 3));
						if (extension.equalsIgnoreCase("png") || extension
							.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("bmp")) {
							bma[i] = cargaimg(archivos[j].getAbsolutePath());
							// Setting j to the length ends the folder scan after the first image
							// file, even if decoding it gave null.
							j = longitud;
						}
					}
				}
			}
			imgsMostradas = true;
			return null;
		}

		/**
		 * Returns the embedded artwork of the audio file at ruta scaled to 100 by 100 pixels, or
		 * null when the file has none or any step throws.
		 */
		private Bitmap cargamus(String ruta) {

			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(ruta);
				byte[] art = retriever.getEmbeddedPicture();
				retriever.release();

				Bitmap songImage;
				if (art != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 0;
					songImage = BitmapFactory.decodeByteArray(art, 0, art.length, options);
					return Bitmap.createScaledBitmap(songImage, 100, 100, true);
				}
				else
					return null;
			}
			catch (Exception e) {
				return null;
			}
		}

		/**
		 * Decodes an image file and scales it to 700 by 700; a file that cannot be decoded makes
		 * createScaledBitmap throw, which is caught and turned into null.
		 */
		private Bitmap cargaimg(String ruta) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				Bitmap songImage = BitmapFactory.decodeFile(ruta, options);
				return Bitmap.createScaledBitmap(songImage, 700, 700, true);
			}
			catch (Exception e) {
				return null;
			}
		}

	}
}
