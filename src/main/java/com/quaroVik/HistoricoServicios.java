/*
 * Lists MainActivity.servicios split by DBDataSource.SEPARADOR, rewriting each row in place before
 * it is shown.
 */
package com.quaroVik;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/** The service history: "address|plate|" rows, listed. */
public class HistoricoServicios extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] filas = MainActivity.servicios.split(DBDataSource.SEPARADOR);
		for (int i = 0; i < filas.length; i++) {
			String[] partes = filas[i].split("\\|");
			// For example, "Av. Amazonas N24-03 y Colón|PBA-1234|" becomes "Av. Amazonas N24-03 y
			// Colón - Taxi PBA-1234".
			filas[i] = partes[0] + " - Taxi " + partes[1];
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
	}
}
