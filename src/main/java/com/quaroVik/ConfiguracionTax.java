/*
 * Shows one labelled decimal field per taximeter setting, each filled from MainActivity.datasource
 * under the key at the same index in TemporizadorTaximetro.CLAVES. Guardar writes every field's
 * text back under that key and closes the screen, so the values apply from the taximeter's next
 * step.
 */
package com.quaroVik;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The taximeter's three settings; a running taximeter uses what is saved here from its next step. */
public class ConfiguracionTax extends Activity {
	/**
	 * Labels are paired with TemporizadorTaximetro.CLAVES by index, and campos is sized from this
	 * array, so both arrays must keep the same order and length.
	 */
	private static final String[] NOMBRES = {"Tarifa inicial", "Valor por unidad", "Metros por unidad"};
	private final EditText[] campos = new EditText[NOMBRES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < campos.length; i++) {
			TextView nombre = new TextView(this);
			nombre.setText(NOMBRES[i]);
			lay.addView(nombre);
			campos[i] = new EditText(this);
			// Digits and one decimal point are accepted; without the signed flag no minus sign can
			// be typed.
			campos[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			campos[i].setText(MainActivity.datasource.getConfiguracion(TemporizadorTaximetro.CLAVES[i]));
			lay.addView(campos[i]);
		}
		Button guardar = new Button(this);
		guardar.setText("Guardar");
		guardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < campos.length; i++) {
					// Each field's text replaces its key's value as typed, because
					// createConfiguracion inserts with CONFLICT_REPLACE.
					MainActivity.datasource.createConfiguracion(TemporizadorTaximetro.CLAVES[i], campos[i].getText().toString());
				}
				finish();
			}
		});
		lay.addView(guardar);
		setContentView(lay);
	}
}
