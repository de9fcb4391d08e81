package zenlera.com.reproductormusica.interfaz;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import zenlera.com.reproductormusica.R;

/**
 * Control del widget y de su rol dentro de la aplicación
 */
public class widget1ConfigureActivity extends Activity {

    /**
     * One shared preferences file holds titles for all widgets, keyed by PREF_PREFIX_KEY plus the
     * widget id, e.g. "appwidget_7".
     */
    private static final String PREFS_NAME = "zenlera.com.reproductormusica.interfaz.widget1";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries a widget id. onCreate
     * finishes early in that case.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    EditText mAppWidgetText;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = widget1ConfigureActivity.this;

            // Guardamos el texto del widget
            String textoWidget = mAppWidgetText.getText().toString();
            saveTitlePref(context, mAppWidgetId, textoWidget);

            // Metemos informacion del widget que ira añadido
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The widget is drawn here after saving, because the host does not send the first
            // update while a configuration activity is in use.
            widget1.updateAppWidget(context, appWidgetManager, mAppWidgetId);

            // Sale con la informacion correcta
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // The result must carry the widget id with RESULT_OK for the host to keep the new
            // widget.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    public widget1ConfigureActivity() {
        super();
    }

    // Guarda el titulo del widget en las preferencias
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.apply();
    }

    // Carga el titulo del widget de las preferencias
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns the stored title, or the default string resource when this id has never been
        // saved.
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    // Si el widget lo borramos lo quitamos de lista
    static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    // Activamos la activity
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set before anything else so leaving by back or an early finish cancels placing the
        // widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget1_configure);
        mAppWidgetText = findViewById(R.id.appwidget_text);
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        mAppWidgetText.setText(loadTitlePref(widget1ConfigureActivity.this, mAppWidgetId));
    }

}
