/*
 * Shows the shared playback queue, reproductor.cola, and edits it in place. Here the Tema flag
 * estaEnRepro serves as a selection mark: tapping a row flips it, "quitar" removes every marked
 * entry, and "vaciar" empties the queue. Every change rebuilds the adapter through actualizar.
 * Marks are cleared by setestarep before emptying and when leaving by back or volver, so the Tema
 * objects do not keep them once the screen is gone.
 */
package zenlera.com.reproductormusica.interfaz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import zenlera.com.reproductormusica.R;
import zenlera.com.reproductormusica.logica.reproductor;

public class gestorcola extends AppCompatActivity {

    private Button vaciar, quitar;
    private ListView lista;
    private adaptadorlista adaptador;
    private TextView vacia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestorcola);

        vaciar = findViewById(R.id.vaciarcola);
        quitar = findViewById(R.id.quitarcola);
        lista = findViewById(R.id.listagestorcola);
        vacia = findViewById(R.id.textViewvacia);

        actualizar(0);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                         @Override
                                         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                             // Flips the mark, then actualizar(i) rebuilds the
                                             // list and scrolls back to the tapped row, so the
                                             // view does not jump to the top.
                                             reproductor.cola.get(i).setEstaEnRepro(! reproductor.cola.get(i).isEstaEnRepro());
                                             actualizar(i);
                                         }
                                     }
        );
        vaciar.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          // Marks are cleared before the queue is emptied, because
                                          // the same Tema objects can also sit in other lists,
                                          // such as the history.
                                          setestarep();
                                          reproductor.cola.clear();
                                          actualizar(0);
                                      }
                                  }
        );
        quitar.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          int tamanio = reproductor.cola.size();
                                          // Removes entries in place, so after each removal both
                                          // the bound and i step back, and the entry that moved
                                          // into slot i is checked next. For example, with marks
                                          // at 1 and 2 of 4 entries: slot 1 is removed and i
                                          // returns to 0; the next pass looks at slot 1, which
                                          // holds the old entry 2; it is removed and the bound
                                          // ends at 2.
                                          for (int i = 0; tamanio > i; i++){

                                              if (reproductor.cola.get(i).isEstaEnRepro()){
                                                  reproductor.cola.get(i).setEstaEnRepro(false);
                                                  reproductor.cola.remove(i);
                                                  tamanio = (tamanio - 1);
                                                  i = (i - 1);
                                              }
                                          }
                                              actualizar(0);
                                      }
                                  }
        );
    }

    /**
     * A new adapter is built on every call. The selection is set only when the index is inside the
     * queue, so after emptying, index 0 on an empty list is skipped. The empty label shows only
     * when the queue has no entries.
     */
    private void actualizar(int indice){
        adaptador = new adaptadorlista(this, reproductor.cola);
        lista.setAdapter(adaptador);
        if (indice < reproductor.cola.size()) {
            lista.setSelection(indice);
        }

        if (reproductor.cola.size() == 0){
            vacia.setVisibility(View.VISIBLE);
        } else {
            vacia.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the mark on every queued Tema; it does not remove anything.
     */
    public void setestarep() {
        int tamanio = reproductor.cola.size();
        for (int i = 0; tamanio > i; i++) {
            reproductor.cola.get(i).setEstaEnRepro(false);
        }
    }

    @Override
    public void onBackPressed() {
        setestarep();
        finish();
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
            setestarep();
            finish();
            return true;
        }

        // Returns true for every item; only volver clears the marks and closes the screen.
        return true;
    }
}
