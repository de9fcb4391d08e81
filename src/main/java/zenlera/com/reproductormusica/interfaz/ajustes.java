/*
 * A settings screen reads and changes options kept in public static fields of ajustes: whether
 * playback continues on close, the button action, notifications, image search and the seconds used
 * to skip a song. Other code can read these fields without an instance. onCreate attaches the
 * listeners first and then sets the widgets from the current static values. The folder list comes
 * from explora.carpetasExplorar. Removing a folder updates that shared list, refreshes the text
 * and calls explora.guardaCarpetas. Choosing a new folder opens selec_carpeta and closes this
 * screen.
 */
package zenlera.com.reproductormusica.interfaz;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.datos.explora;
import zenlera.com.reproductormusica.datos.selec_carpeta;
import zenlera.com.reproductormusica.logica.reproductor;

/**
 * ajustes : actividad donde se ven/cambian las opciones de la aplicación ej. explorar carpetas, tiempo para excluir un tema, etc
 *
 */

public class ajustes extends AppCompatActivity {
    /**
     * Holds the newline-joined folder list shown in tx; it is rebuilt from scratch each time the
     * list changes.
     */
    private String carps;
    private TextView tx, dur;
    /**
     * Starts at 0 until a value is accepted in Dialogoseg. Being static, the value outlives this
     * activity and is shared with any class that reads it.
     */
    public static int segundosexcluir;
    /**
     * accionmantener follows rg, accionboton follows rg2, and mostrarnotif and buscarimg follow
     * their checkboxes; buscarimg starts as false, the others as true.
     */
    public static boolean accionmantener = true, mostrarnotif = true, accionboton = true, buscarimg;//mostrarnotif activa o no las notificaciones
    private Button exc;//boton para editar el tiempo

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);

        CheckBox imgcheck = findViewById(R.id.imgckbx);
        CheckBox notifcheck = findViewById(R.id.notifckb);
        RadioGroup rg = findViewById(R.id.rg);     //grupo de radio botones,donde o seleccionamos si el reproductor se cierra o mantiene en ejecucion
        RadioGroup rg2 = findViewById(R.id.rg2);
        RadioButton btnnon = findViewById(R.id.radioButton);//no
        RadioButton btnson = findViewById(R.id.radioButton2);//si
        RadioButton bid = findViewById(R.id.radioButton3);//si
        RadioButton bidno = findViewById(R.id.radioButton4);//no
        Button exp = findViewById(R.id.seleccarpeta);//boton de seleccionar carpeta
        Button ecu = findViewById(R.id.ecu);
        Button quitar = findViewById(R.id.quitarcarpetas);
        exc = findViewById(R.id.editarexcluir);
        tx = findViewById(R.id.textViewcarps);
        dur = findViewById(R.id.textViewduracion);
        carps = "";
        // Produces one line per folder: with folders "A" and "B" the text is "A\nB\n", and an
        // empty list leaves the text empty.
        for (int i = 0; explora.carpetasExplorar.size() > i; i++) {
            carps = carps + explora.carpetasExplorar.get(i) + "\n";//recorre
        }
        tx.setText(carps);
        dur.setText(segundosexcluir + " " + getString(R.string.segundos));

        // radioButton stores false and radioButton2 stores true. Because this listener is attached
        // before the setChecked calls at the end of onCreate, those calls also pass through it and
        // store the same value again.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.radioButton:
                        accionmantener = false;
                        break;
                    case R.id.radioButton2:
                        accionmantener = true;
                        break;
                }
            }
        });
        // radioButton3 sets accionboton to true and radioButton4 sets it to false; ids from other
        // buttons change nothing.
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.radioButton3:
                        accionboton = true;
                        break;
                    case R.id.radioButton4:
                        accionboton = false;
                        break;
                }
            }
        });


        exp.setOnClickListener(new View.OnClickListener() { //boton explorar

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ajustes.this, selec_carpeta.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the folder chooser
                // does not return to this instance and its old folder text.
                finish();
            }
        });

        ecu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The equalizer screen opens only when reproductor already holds a player object;
                // otherwise the tap does nothing.
                if (reproductor.getMp() != null) {
                    Intent mandar = new Intent(ajustes.this, ecualizador.class);
                    startActivity(mandar);
                }
            }
        });

        quitar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Dialogoaeliminarcarps();
            }
        });
        exc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Dialogoseg();
            }
        });
        imgcheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The click arrives after the box has toggled, so isChecked already gives the new
                // state that is copied into buscarimg.
                boolean marcado = ((CheckBox)  arg0)
                        .isChecked();
                if (marcado == true) {
                    buscarimg = true;
                } else {
                    buscarimg = false;


                }

            }
        });

        notifcheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean marcado = ((CheckBox)  arg0)
                        .isChecked();
                if (marcado == true) {
                    mostrarnotif = true;
                } else {
                    mostrarnotif = false;


                }

            }
        });

        // setChecked does not raise the OnClickListener set above, so initializing the checkboxes
        // here leaves mostrarnotif and buscarimg unchanged.
        if (mostrarnotif) {
            notifcheck.setChecked(true);
        } else {
            notifcheck.setChecked(false);
        }

        if (buscarimg) {
            imgcheck.setChecked(true);
        } else {
            imgcheck.setChecked(false);
        }
        if (accionmantener) {
            btnson.setChecked(true);
        } else {
            btnnon.setChecked(true);
        }
        if (accionboton) {
            bid.setChecked(true);
        } else {
            bidno.setChecked(true);
        }
    }

    /**
     * Dialogoaeliminarcarps : funcion la cual crea el dialogo para quitar las carpetas añadidas.
     */
    public void Dialogoaeliminarcarps() {//dialogo donde se quitan carpetas
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.presets, null);
        builder.setView(dialogView);

        ListView listacarpetas = dialogView.findViewById(R.id.listapresets);

        // The rows come directly from explora.carpetasExplorar, so the clicked index below matches
        // the index in that list.
        adaptadoelimcar adaptado = new adaptadoelimcar(this, explora.carpetasExplorar);
        listacarpetas.setAdapter(adaptado);

        builder.create();
        // The shown dialog is kept as final so the item click handler can dismiss it after a
        // folder is removed.
        final AlertDialog dialog = builder.show();
        listacarpetas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View vw, int indice, long l) {
                carps = "";
                // Removal is by position. Clicking row 1 of ["A","B","C"] leaves ["A","C"], and
                // the text is rebuilt as "A\nC\n" before explora.guardaCarpetas is called.
                explora.carpetasExplorar.remove(indice);
                for (int i = 0; explora.carpetasExplorar.size() > i; i++) {
                    carps = carps + explora.carpetasExplorar.get(i) + "\n";
                }
                tx.setText(carps);
                explora.guardaCarpetas();
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a dialog with a text field, and its OK button parses the text into segundosexcluir.
     */
    private void Dialogoseg() {//mini dialogo para introducir segundos para cambiar el segundos para saltar un tema
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.cambiarsegundos, null);
        builder.setView(dialogView);
        final EditText et = dialogView.findViewById(R.id.editTextsec);
        final Button ok = dialogView.findViewById(R.id.okcambiar);
        builder.create();
        final AlertDialog dialog = builder.show();

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Empty text, non-digits or a number outside int range throw
                    // NumberFormatException. In that case a toast appears, segundosexcluir keeps
                    // its old value and the dialog stays open for another try. A negative entry
                    // such as "-5" parses and is accepted.
                    segundosexcluir = Integer.parseInt(et.getText().toString());
                    dur.setText(segundosexcluir + " " + getString(R.string.segundos));
                    dialog.dismiss();
                } catch (NumberFormatException e) {
                    Toast.makeText(ajustes.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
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
            finish();
            return true;
        }

        // Every menu selection is reported as handled, even when it is not volver and nothing is
        // done.
        return true;
    }

}
