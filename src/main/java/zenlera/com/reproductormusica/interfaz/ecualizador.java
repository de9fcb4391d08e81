/*
 * Drives the audio effects attached to the player: five equalizer bands, a virtualizer and a bass
 * boost, each with a switch or slider. Settings live in public static fields so they outlast the
 * activity, and onCreate rebuilds the controls from them after preparing the equalizer for
 * reproductor's MediaPlayer. Each band is stored as a step from 0 to 20, one step being a
 * twentieth of the level range, while slider progress is the level minus ajusteminimobanda.
 * Choosing a preset rewrites all five steps, applies them and redraws the sliders; moving a band
 * by hand sets presetsecu to 6.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.equalizer;
import zenlera.com.reproductormusica.logica.reproductor;

public class ecualizador extends AppCompatActivity{

	
	private static MediaPlayer mediaPlayer;
	private Switch sw, sw2, sw3;
	/**
	 * Whether equalizer, virtualizer and bass boost are on; read back into the switches on each
	 * onCreate.
	 */
	public static boolean activado, viractivado, bassactivado;
	/**
	 * ajusteminimobanda and ajustemaximobanda bound a band level; virtual and bassadj are the last
	 * strengths sent, on the 0 to 1000 slider scale.
	 */
	public static short ajusteminimobanda, ajustemaximobanda, virtual, bassadj;
	/**
	 * banda1 to banda5 are steps from 0 to 20; presetsecu is the index of the chosen preset, 0 to
	 * 5, or 6 when the bands were moved by hand.
	 */
	public static int banda1, banda2, banda3, banda4, banda5, presetsecu;
	private SeekBar skb1, skb2, skb3, skb4, skb5, virt, bass;
	/**
	 * presets and presetActivo are parallel arrays: entry i is a preset name and whether it is the
	 * current one, as passed to adaptadorecualizador.
	 */
	private static String[] presets = new String[6];  
	private static boolean[] presetActivo = new boolean[6];
	
	
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecualizador);
		
		final Button cargarpresets = findViewById(R.id.cargarpresets);
		sw = findViewById(R.id.switch1);
		sw2 = findViewById(R.id.switch2);
		sw3 = findViewById(R.id.switch3);
		skb1 = findViewById(R.id.seekBar2);
		skb2 = findViewById(R.id.seekBar3);
		skb3 = findViewById(R.id.seekBar4);
		skb4 = findViewById(R.id.seekBar5);
		skb5 = findViewById(R.id.seekBar6);
		virt = findViewById(R.id.seekBar7);
		bass =  findViewById(R.id.seekBar9);
		
		presets[0] = getString(R.string.bajos);
		presets[1] = getString(R.string.rock);
		presets[2] = getString(R.string.clasico);
		presets[3] = getString(R.string.bajosprof);
		presets[4] = getString(R.string.vocal);
		presets[5] = getString(R.string.fiesta);
		
		// Marks only the entry equal to presetsecu; with presetsecu at 6 none is marked.
		for(int i = 0 ; i < 6; i++){
			if(i == presetsecu) presetActivo[i] = true;
			else presetActivo[i] = false; 
		}
		
		// The band range fields are read only after this call, so the sliders below take their
		// scale from the prepared equalizer.
		equalizer.ecualizadorPrep(reproductor.getMp());
		
		// Example: with a range of -1500 to 1500 the slider spans 3000, one step is 150, and
		// banda1 = 10 puts the thumb at 1500, the midpoint.
		skb1.setMax(ajustemaximobanda - ajusteminimobanda);
		skb1.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda1);
		skb2.setMax(ajustemaximobanda - ajusteminimobanda);
		skb2.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda2);
		skb3.setMax(ajustemaximobanda - ajusteminimobanda);
		skb3.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda3);
		skb4.setMax(ajustemaximobanda - ajusteminimobanda);
		skb4.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda4);
		skb5.setMax(ajustemaximobanda - ajusteminimobanda);
		skb5.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda5);
		
		
		
		if(activado) sw.setChecked(true);
		else sw.setChecked(false);
		
		if(viractivado) sw2.setChecked(true);
		else sw2.setChecked(false);
		
		if(bassactivado) sw3.setChecked(true);
		else sw3.setChecked(false);
		
		// Each switch saves its new state in the static flag and passes it to equalizer in the
		// same step, so the two never differ.
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(sw.isChecked()){
					activado = true;
					equalizer.setActivado(true);
				}
				else {
					activado = false;
					equalizer.setActivado(false);
				}
			}
		});
		
		sw2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(sw2.isChecked()){
					viractivado = true;
					equalizer.activavirt(true);
				}
				else {
					viractivado = false;
					equalizer.activavirt(false);
				}
			}
		});
		
		sw3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(sw3.isChecked()){
					bassactivado = true;
					equalizer.activabass(true);
				}
				else {
					bassactivado = false;
					equalizer.activabass(false);
				}
			}
		});
		
		// progreso is taken from the thumb when a touch starts and updated only for user moves, so
		// setProgress calls made in code do not reach the equalizer; the level is sent once, when
		// the touch ends.
		skb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					progreso = progress;
				}				
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Example: a range of -1500 to 1500 gives division 150; progreso 1000 sets
					// level 1000 + (-1500) = -500 exactly, while banda1 stores 1000 / 150 = 6,
					// truncated, so reopening the screen places the thumb at 900.
					int division = ((ajustemaximobanda - ajusteminimobanda)/20);
				      equalizer.mEqualizer.setBandLevel((short) 0,
				    		  (short)(progreso+ajusteminimobanda));
				      banda1 = progreso/division;
				      // 6 lies outside the preset indexes 0 to 5, so the next onCreate marks no
				      // preset as active.
				      presetsecu = 6;
				}
		});
		
		skb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					progreso = progress;
				}				
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int division = ((ajustemaximobanda - ajusteminimobanda)/20);
					equalizer.mEqualizer.setBandLevel((short) 1,
				    		  (short)(progreso+ajusteminimobanda));
					 banda2 = progreso/division;
					 presetsecu = 6;
				}
		});
		
		skb3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					progreso = progress;
				}				
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int division = ((ajustemaximobanda - ajusteminimobanda)/20);
				      equalizer.mEqualizer.setBandLevel((short) 2,(short)(progreso+ajusteminimobanda));
				      banda3 = progreso/division;
				      presetsecu = 6;
				}
		});
		
		skb4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					progreso = progress;
				}				
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					 int division = ((ajustemaximobanda - ajusteminimobanda)/20);
					 equalizer.mEqualizer.setBandLevel((short) 3,(short)(progreso+ajusteminimobanda));
					 banda4 = progreso/division;
					 presetsecu = 6;
				}
		});
		
		skb5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					progreso = progress;
				}				
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					 int division = ((ajustemaximobanda - ajusteminimobanda)/20);
				      equalizer.mEqualizer.setBandLevel((short) 4,(short)(progreso+ajusteminimobanda));
				      banda5 = progreso/division;
				      presetsecu = 6;
				}
		});
		
		
		
		 cargarpresets.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				DialogoaVerPresets();
			}
		});
		
		 // The virtualizer and bass sliders use a fixed 0 to 1000 scale and send their value only
		 // when a touch ends.
		 virt.setMax(1000);
		 virt.setProgress(virtual);
		 virt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					progreso = progress;
				}				
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					virtual = (short)progreso;
					equalizer.setvr(virtual);
					}
		});
		 
		bass.setMax(1000);
		bass.setProgress(bassadj);
		bass.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progreso;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				bassadj = (short)progreso;
				equalizer.setbb(bassadj);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				progreso = seekBar.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser)
					progreso = progress;
			}
		});
	}
	
	/**
	 * preset runs 1 to 6, the list position plus one; any other value leaves the steps unchanged
	 * but still reapplies them. The level for a step is min + step × range/20; for example preset
	 * 4 with a range of -1500 to 1500 sets band 0 to -1500 + 20 × 150 = 1500.
	 */
	private void aplicapreset(int preset){
		if (preset == 1){
			banda1 = 18;
			banda2 = 8;
			banda3 = 10;
			banda4 = 8;
			banda5 = 10;
		}
		if (preset == 2){
			banda1 = 14;
			banda2 = 10;
			banda3 = 8;
			banda4 = 8;
			banda5 = 12;
		}
		if (preset == 3){
			banda1= 10;
			banda2= 10;
			banda3= 8;
			banda4= 8;
			banda5= 10;
		}
		if (preset == 4){
			banda1 = 20;
			banda2 = 10;
			banda3 =  6;
			banda4 = 8;
			banda5 = 8;
		}
		if (preset == 5){
			banda1 = 6;
			banda2 = 12;
			banda3 = 12;
			banda4 = 10;
			banda5 = 8;
		}
		if (preset == 6){
			banda1 = 12;
			banda2 = 8;
			banda3 = 8;
			banda4 = 8;
			banda5 = 12;
		}
		
		 // The equalizer is only touched when it exists, but the sliders are redrawn either way.
		 if(equalizer.mEqualizer != null){

		      equalizer.mEqualizer.setBandLevel((short) 0,(short)(((ajustemaximobanda - ajusteminimobanda)/20)*banda1+ajusteminimobanda));
		      equalizer.mEqualizer.setBandLevel((short) 1,(short)(((ajustemaximobanda - ajusteminimobanda)/20)*banda2+ajusteminimobanda));
		      equalizer.mEqualizer.setBandLevel((short) 2,(short)(((ajustemaximobanda - ajusteminimobanda)/20)*banda3+ajusteminimobanda));
		      equalizer.mEqualizer.setBandLevel((short) 3,(short)(((ajustemaximobanda - ajusteminimobanda)/20)*banda4+ajusteminimobanda));
		      equalizer.mEqualizer.setBandLevel((short) 4,(short)(((ajustemaximobanda - ajusteminimobanda)/20)*banda5+ajusteminimobanda));  
		     
		      }
		 skb1.setMax(ajustemaximobanda - ajusteminimobanda);
			skb1.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda1);
			skb2.setMax(ajustemaximobanda - ajusteminimobanda);
			skb2.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda2);
			skb3.setMax(ajustemaximobanda - ajusteminimobanda);
			skb3.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda3);
			skb4.setMax(ajustemaximobanda - ajusteminimobanda);
			skb4.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda4);
			skb5.setMax(ajustemaximobanda - ajusteminimobanda);
			skb5.setProgress((ajustemaximobanda - ajusteminimobanda)/20 *banda5);
	}

	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.volver:
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * Builds the preset list dialog; tapping an entry applies that preset, records its index as
	 * the active one and closes the dialog.
	 */
	public void DialogoaVerPresets(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.presets, null);		
		builder.setView(view);
		ListView listap;
			listap = view.findViewById(R.id.listapresets);

			listap.setAdapter(new adaptadorecualizador(this, presets, presetActivo));
			
		final AlertDialog dialog = builder.create();
		dialog.show();
		listap.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position runs 0 to 5, while aplicapreset numbers presets 1 to 6.
				aplicapreset(position+1);
				presetsecu = position;
				for(int i = 0 ; i < 6; i++){
					if(i == presetsecu) presetActivo[i] = true;
					else presetActivo[i] = false; 
				}
				dialog.dismiss();
			}
		});
	}
		


	
}
