/*
 * Lists the saved request addresses from MainActivity.direcciones, one entry per
 * SEPARADOR-separated row. Picking an entry re-splits its raw row, puts the address into
 * MainActivity.txtDireccion and the indication into v_indicacion, then closes.
 */
package com.quaroVik;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The address history ("address|indication|" rows); picking one puts it back for the next request. */
public class HistoricoDirecciones extends ListActivity {
	/**
	 * Raw rows are kept so that the click handler can read the picked row's parts by list
	 * position.
	 */
	private String[] filas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filas = MainActivity.direcciones.split(DBDataSource.SEPARADOR);
		String[] legibles = new String[filas.length];
		for (int i = 0; i < filas.length; i++) {
			String[] partes = filas[i].split("\\|");
			// For example, "Av. Amazonas N24-03 y Colón|Junto al parque|" shows as "Av. Amazonas
			// N24-03 y Colón (Junto al parque)", while an indication of "0" shows the address
			// alone.
			legibles[i] = partes[0] + (partes[1].equals("0") ? "" : " (" + partes[1] + ")");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, legibles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String[] partes = filas[position].split("\\|");
		MainActivity.txtDireccion.setText(partes[0]);
		MainActivity.v_indicacion = partes[1];
		finish();
	}
}
