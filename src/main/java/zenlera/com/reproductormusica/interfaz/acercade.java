/*
 * An about screen whose options menu comes from menu_main2. Choosing the item with id volver
 * finishes the activity and returns to whatever screen started it.
 */
package zenlera.com.reproductormusica.interfaz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import zenlera.com.reproductormusica.R;

/**
 * About screen: the app's name and a line about it.
 */
public class acercade extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acercade);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.volver) {
            finish();
        }
        // Returns true for every item, including ones other than volver, so no selection falls
        // through to the superclass handler.
        return true;
    }
}
