/*
 * Builds one list row per preset name, showing the name and giving the row the highlight
 * background when the matching entry of the parallel boolean array is true.
 */
package zenlera.com.reproductormusica.interfaz;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenlera.com.reproductormusica.R;

public class adaptadorecualizador extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	private String[] presets;
	/**
	 * Runs parallel to presets: activos[i] says whether presets[i] is highlighted, so it must be
	 * at least as long as presets, because getCount uses presets.length and getView indexes both
	 * arrays.
	 */
	private boolean[] activos;
	int i = 0;

	public adaptadorecualizador(Context context, String[] lista, boolean[] actmarcas)
	{
		this.context=context;
		presets =lista;
		activos = actmarcas;
	}

	@Override
	public int getCount() {
		return presets.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int posicion, View reusado, ViewGroup mipadre) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.itemlistapresets, mipadre, false);



		TextView item_titulo =rowView.findViewById(R.id.presetitem);
		LinearLayout item = rowView.findViewById(R.id.linearitem);

		item_titulo.setText(presets[posicion]);
		// Rows whose flag is false get no color here, so they keep the background defined in the
		// itemlistapresets layout.
		if(activos[posicion]){
			item.setBackgroundColor(Color.parseColor("#FE9A2E"));
		}
		return rowView;
	}
}
