/*
 * Opens the lists behind three menu items. Each is first tried with nothing to show, where an
 * alert is expected, and then after a fix and some requests. The tests also check the value a
 * picked row sends back to MainActivity. abrirLista waits for the started intent and builds the
 * list activity from it, so the list is filled the same way the app fills it.
 */
package com.quaroVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Available taxis, and the address and service histories, from MainActivity's menu. */
public class HistorialTest extends PruebaTaxi {
	/** Selects the menu item and opens the list it starts. */
	<T extends ListActivity> T abrirLista(String titulo, final Class<T> clase) throws Exception {
		menu(titulo);
		final Intent[] lista = new Intent[1];
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so it is kept in lista[0] for the
				// checks below. Polling is needed because the menu may start the list only after a
				// server reply.
				lista[0] = shadowOf(actividad).getNextStartedActivity();
				return lista[0] != null;
			}
		});
		assertEquals(clase.getName(), lista[0].getComponent().getClassName());
		// setup runs the activity through create, start and resume, so its adapter exists when
		// returned.
		return Robolectric.buildActivity(clase, lista[0]).setup().get();
	}

	/**
	 * The adapter's item text at row i.
	 */
	static String fila(ListAdapter adapter, int i) {
		return adapter.getItem(i).toString();
	}

	@Test
	public void taxisDisponiblesListaLosCercanosYPideElEscogido() throws Exception {
		abrir();
		menu("Taxis Disponibles");
		// With no fix yet, the app is expected to alert instead of opening the list.
		esperarAlerta("No hay Taxis Disponibles, intenta nuevamente");

		fijar(LAT, LNG);
		MainActivity.txtDireccion.setText("Av. Amazonas N24-03 y Colón");
		Disponibles disponibles = abrirLista("Taxis Disponibles", Disponibles.class);
		ListAdapter placas = disponibles.getListAdapter();
		// Two plates are expected for the point near Quito, in the server's order.
		assertEquals(2, placas.getCount());
		assertEquals("PBA-1234", fila(placas, 0));
		assertEquals("PCD-5678", fila(placas, 1));

		// Position 1 picks "PCD-5678". The dialog that follows is accepted, and tracking must then
		// show that plate.
		disponibles.getListView().performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SolicitudTest.esperarTaxi("PCD-5678");
		// Disponibles is expected to be finishing once the taxi is requested.
		assertTrue(disponibles.isFinishing());
	}

	@Test
	public void historicoDeDireccionesDevuelveLaDireccionYSuIndicacion() throws Exception {
		abrir();
		menu("Hist. Direcciones");
		esperarAlerta("Sin Previas Direcciones...");

		fijar(LAT, LNG);
		solicitar("Av. Amazonas N24-03 y Colón", "Junto al parque");
		// With an empty indication, this row is expected to list as the address alone, after the
		// first row in creation order.
		solicitar("Av. 6 de Diciembre N33-42", "");
		HistoricoDirecciones historico = abrirLista("Hist. Direcciones", HistoricoDirecciones.class);
		ListAdapter filas = historico.getListAdapter();
		assertEquals(2, filas.getCount());
		assertEquals("Av. Amazonas N24-03 y Colón (Junto al parque)", fila(filas, 0));
		assertEquals("Av. 6 de Diciembre N33-42", fila(filas, 1));

		// Picking row 0 restores the address, and the next Solicitar dialog is expected to come
		// prefilled with its indication.
		historico.getListView().performItemClick(null, 0, 0);
		assertEquals("Av. Amazonas N24-03 y Colón", MainActivity.txtDireccion.getText().toString());
		actividad.findViewById(R.id.btnSolicitar).performClick();
		EditText indicacion = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("Junto al parque", indicacion.getText().toString());
	}

	@Test
	public void historicoDeServiciosListaElServicioSeguido() throws Exception {
		abrir();
		menu("Hist. Servicios");
		esperarAlerta("Sin Previos Servicios...");

		fijar(LAT, LNG);
		solicitar("Av. Amazonas N24-03 y Colón", "");
		// Tracking must see the taxi first, because that is when the service row is written.
		SolicitudTest.esperarTaxi("PBA-1234");
		ListAdapter filas = abrirLista("Hist. Servicios", HistoricoServicios.class).getListAdapter();
		assertEquals(1, filas.getCount());
		// The row format built by HistoricoServicios from "address|plate|".
		assertEquals("Av. Amazonas N24-03 y Colón - Taxi PBA-1234", fila(filas, 0));
	}
}
