/*
 * Robolectric tests of the taximeter, which start it from the activity's menu and wait for the
 * fare to show in the window title. Moving from LAT to LAT_2_UNIDADES adds two units, so the fare
 * rises by twice the unit value. The second test changes that value in ConfiguracionTax between
 * the start and the move.
 */
package com.quaroVik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.internal.view.menu.MenuBuilder;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The taximeter and its settings. Quito's values in the server's data: 1.45, 0.05 per unit of 100 m. */
public class TaximetroTest extends PruebaTaxi {
	/** About 256 m north of the start: two whole units. */
	static final double LAT_2_UNIDADES = LAT + 0.0023;

	/**
	 * Hands esperar a condition that turns true once the title equals the text exactly, currency
	 * sign included.
	 */
	void esperarTitulo(final String titulo) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return titulo.equals(actividad.getTitle().toString());
			}
		});
	}

	@Test
	public void elTaximetroCobraLasUnidadesRecorridasEnLaCiudad() throws Exception {
		abrir();
		menu("Iniciar Taxímetro");
		// Before any fijar call this menu entry gives the alert; after fijar(LAT, LNG) the same
		// entry starts the fare.
		esperarAlerta("Taxímetro no Disponible en esta Ciudad.");

		fijar(LAT, LNG);
		menu("Iniciar Taxímetro");
		esperarTitulo("Taxímetro: $1.45");
		fijar(LAT_2_UNIDADES, LNG);
		// Two units at 0.05: 1.45 + 2 × 0.05 = 1.55.
		esperarTitulo("Taxímetro: $1.55");
	}

	@Test
	public void configuracionTaximetroGuardaElValorQueUsaElTaximetro() throws Exception {
		abrir();
		fijar(LAT, LNG);
		menu("Iniciar Taxímetro");
		esperarTitulo("Taxímetro: $1.45");

		// The action bar's menu, as the window builds it.
		Menu opciones = new MenuBuilder(actividad);
		actividad.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, opciones);
		MenuItem taximetro = null;
		// The last item titled "Configuración" wins; with none, taximetro stays null.
		for (int i = 0; i < opciones.size(); i++) {
			if (opciones.getItem(i).getTitle().equals("Configuración")) {
				taximetro = opciones.getItem(i).getSubMenu().getItem(0);
			}
		}
		actividad.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, taximetro);
		Intent abierta = shadowOf(actividad).getNextStartedActivity();
		assertEquals(ConfiguracionTax.class.getName(), abierta.getComponent().getClassName());
		ConfiguracionTax configuracion = Robolectric.buildActivity(ConfiguracionTax.class, abierta).setup().get();
		// Positions 3 and 6 follow the order of views in ConfiguracionTax's first content child,
		// so reordering them breaks these lookups.
		ViewGroup campos = (ViewGroup) ((ViewGroup) configuracion.findViewById(android.R.id.content)).getChildAt(0);
		EditText valorUnidad = (EditText) campos.getChildAt(3);
		assertEquals("0.05", valorUnidad.getText().toString());
		valorUnidad.setText("0.10");
		campos.getChildAt(6).performClick();

		fijar(LAT_2_UNIDADES, LNG);
		// The same two units at the stored 0.10: 1.45 + 2 × 0.10 = 1.65.
		esperarTitulo("Taxímetro: $1.65");
	}
}
