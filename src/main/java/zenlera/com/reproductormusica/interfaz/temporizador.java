/*
 * Screen for setting a timer length in hours and minutes, kept in static fields so the values
 * survive leaving and reopening the screen. The hour and minute buttons change hortx and mintx and
 * add or subtract the matching seconds in segundos. The start button toggles tempoActivado only
 * when segundos is above zero, and stopping resets every value to zero. A background thread
 * redraws segundos as H:MM:SS every 200 ms until iniciaCiclo is cleared on back, on the menu's
 * return item, or in onDestroy.
 */
package zenlera.com.reproductormusica.interfaz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import zenlera.com.reproductormusica.R;

public class temporizador extends AppCompatActivity {

	public static int hortx=0;
	public static int mintx=0;
	/**
	 * Total length in seconds, kept equal to hortx*3600 + mintx*60 by the button handlers.
	 */
	public static int segundos=0;
	private TextView min;
	private TextView hor;
	private TextView tiempo;
	private Button empezar;
	private TextView timsj;
	private ImageButton uphor;
	private ImageButton downhor;
	private ImageButton upmin;
	private ImageButton downmin;
	public static boolean tempoActivado=false;
	private boolean iniciaCiclo=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporizador);
		min=findViewById(R.id.mins);
		hor=findViewById(R.id.horas);
		tiempo=findViewById(R.id.tiempo);
		timsj=findViewById(R.id.tiempomsj);
		empezar=findViewById(R.id.buttontemp);
		uphor=findViewById(R.id.botonuphora);
		downhor=findViewById(R.id.botondownhora);
		upmin=findViewById(R.id.botonupmin);
		downmin=findViewById(R.id.botondownmin);
		
		min.setText(mintx+"");
		hor.setText(hortx+"");
		if(tempoActivado) {
			timsj.setVisibility(View.VISIBLE);
			empezar.setText(getString(R.string.detenercontador));
		}
		else {
			timsj.setVisibility(View.INVISIBLE);
			empezar.setText(getString(R.string.empezarcontador));
		}
		
		empezar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping resets hours, minutes and seconds to zero as well as turning the flag
				// off.
				if(temporizador.segundos>0) {
					tempoActivado=!tempoActivado;
					if(tempoActivado) {
						empezar.setText(getString(R.string.detenercontador));
						timsj.setVisibility(View.VISIBLE);
					}
					else {
						empezar.setText(getString(R.string.empezarcontador));
						segundos=hortx=0;
						hor.setText("0");
						mintx=0;
						min.setText("0");
						timsj.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		
		uphor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adds an hour only while the total stays below 86460 seconds.
				if((segundos+3600)<86460) { 
					segundos+=3600;
					hortx++;
					hor.setText(hortx+"");
				}
			}
		});
		
		downhor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if((segundos-3600)>=0&&hortx>0) {
					segundos-=3600;
					hortx--;
					hor.setText(hortx+"");
				}
			}
		});
		
		upmin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minutes are capped at 59, so the minute field never carries over into hours.
				if((segundos+60)<86460&&mintx<59) {
					segundos+=60;
					mintx++;
					min.setText(mintx+"");
				}
			}
		});
		
		downmin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if((segundos-60)>=0&&mintx>0) {
					segundos-=60;
					mintx--;
					min.setText(mintx+"");
				}
			}
		});
		
		iniciaCiclo=true;
		runThread();
	}
	
	/**
	 * Returns "0" for values under 10, used as a prefix to pad minutes and seconds to two digits.
	 */
	private String agregaCero(int cant) {
		return ((cant<10)?"0":"");
	}
	
	/**
	 * Example: 3725 gives seg_min 5, min_hora 62, horas 1 and minutos 2, so the result is
	 * "1:02:05".
	 */
	private String setTiempo(int seg) {
		int seg_min=seg%60;
		int min_hora=(seg-seg_min)/60;
		int horas=(min_hora-(min_hora%60))/60;
		int minutos=min_hora%60;
		
		return horas+":"+agregaCero(minutos)+minutos+":"+agregaCero(seg_min)+seg_min;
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
        if (id == R.id.volver) {
        	// Stops the refresh thread before the activity finishes.
        	iniciaCiclo=false;
        	finish();
    	}
        return true;
    }
	
	private void runThread() {
		// Views are updated only through runOnUiThread, since this loop runs off the UI thread.
		new Thread() {
            public void run() {
                while(iniciaCiclo){  
         
                	try {
                		runOnUiThread(new Runnable() {
            				
            				 @Override
            				       public void run() {
            					 
            					tiempo.setText(setTiempo(segundos));
            					 
            				 }
                    	});
            		Thread.sleep(200);		
            	} 
            	catch (InterruptedException e){ 
            	
            	}
            } 
       } 
}.start();
}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the refresh loop after its current sleep.
		iniciaCiclo=false;
	}
	
	@Override
	public void onBackPressed() {
		iniciaCiclo=false;
		finish();
	}
	
}
