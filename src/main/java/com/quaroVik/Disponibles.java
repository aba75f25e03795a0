package com.quaroVik;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The free taxis near the point (MainActivity.v_TramaDisponibles, plates between "|"); picking one asks for it. */
public class Disponibles extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MainActivity.v_TramaDisponibles.split("\\|")));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		MainActivity.Dispo = this;
		MainActivity.v_placa = (String) l.getItemAtPosition(position);
		// pedir2 touches only static state and its argument.
		new MainActivity().pedir2(this);
	}
}
