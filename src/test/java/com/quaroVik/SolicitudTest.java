/*
 * Exercises requesting, tracking, cancelling, sharing and the driver page against a live server
 * process. Most tests first trigger a menu action with no service and expect an explanatory alert,
 * then repeat it after pedirTaxi. Tracking is observed through MainActivity's statics and the
 * alerts, toasts and intents Robolectric records.
 */
package com.quaroVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Request, tracking, cancel, share and driver info, against the server stand-in. */
public class SolicitudTest extends PruebaTaxi {
	/**
	 * Prefix of the confirmation alert; the current MainActivity.v_clave is appended to it.
	 */
	static final String CLAVE_ALERTA = "Estimado Usuario, su servicio de Taxi Seguro ha sido solicitado, por favor confirmar la Clave: ";

	/** Opens the app at the first fix in Quito, requests a taxi and waits until tracking shows it. */
	void pedirTaxi() throws Exception {
		abrir();
		fijar(LAT, LNG);
		solicitar("Av. Amazonas N24-03 y Colón", "Junto al parque");
		esperarTaxi("PBA-1234");
	}

	/**
	 * Waits for both signs Temporizador.mostrar sets on a five-field reply: the button text and
	 * the marker.
	 */
	static void esperarTaxi(final String placa) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.btnLlega.getText().toString().equals("Taxi " + placa) && MainActivity.marcador != null;
			}
		});
	}

	@Test
	public void solicitarPideLaDireccionYLuegoSigueAlTaxiMasCercano() throws Exception {
		abrir();
		actividad.findViewById(R.id.btnSolicitar).performClick();
		// With no fix and no address, the request is refused with an alert.
		esperarAlerta("No hay Dirección a la cual enviarte un Taxi Seguro :(");

		fijar(LAT, LNG);
		solicitar("Av. Amazonas N24-03 y Colón", "Junto al parque");
		// The address is saved as "address|indication|" as soon as the request is accepted.
		assertEquals("Av. Amazonas N24-03 y Colón|Junto al parque|", MainActivity.datasource.getAllRegs("Direccion"));
		esperarAlerta(CLAVE_ALERTA + MainActivity.v_clave);
		esperarTaxi("PBA-1234");
		assertEquals(View.VISIBLE, MainActivity.btnConductor.getVisibility());
		assertEquals("PBA-1234", MainActivity.TaxiDatos);
		// One Servicio row per service id, however many polls came in.
		assertEquals("Av. Amazonas N24-03 y Colón|PBA-1234|", MainActivity.datasource.getAllRegs("Servicio"));
	}

	@Test
	public void sinServidorSolicitarAvisaDelError() throws Exception {
		abrir();
		// Stops the server process before the request, so the HTTP call fails and a toast is
		// expected.
		terminar();
		solicitar("Av. Amazonas N24-03 y Colón", "Junto al parque");
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return "Error, Intenta nuevamente".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void cancelarEnviaElIdYElSeguimientoTermina() throws Exception {
		abrir();
		menu("Cancelar Taxi");
		esperarAlerta("Úsame si necesitas Cancelar tu Taxi Seguro previamente solicitado");

		pedirTaxi();
		menu("Cancelar Taxi");
		esperarAlerta("Taxi Seguro: Cancelado.");
		// Cancellation ends tracking the way a "14|z" reply does: empty ids, no marker, hidden
		// button.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.ids.equals("") && MainActivity.marcador == null && MainActivity.btnLlega.getVisibility() == View.GONE;
			}
		});
		assertEquals("", MainActivity.TaxiDatos);
	}

	@Test
	public void compartirLlevaLaPlacaDelTaxi() throws Exception {
		abrir();
		menu("Compartir");
		esperarAlerta("Informa a tus contactos en qué Taxi Seguro te encuentras :)");

		pedirTaxi();
		menu("Compartir");
		// The share is wrapped in a chooser intent whose EXTRA_INTENT carries the text with the
		// plate.
		Intent selector = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hola, quiero informar que mi Taxi Seguro es: PBA-1234", compartir.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void conductorMuestraLaPaginaDelTaxiAsignado() throws Exception {
		pedirTaxi();
		MainActivity.btnConductor.performClick();
		WebView pagina = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String url = shadowOf(pagina).getLastLoadedUrl();
		// The plate is appended as a placa query parameter to MainActivity.v_url.
		assertEquals(MainActivity.v_url + "?placa=PBA-1234", url);
		// The page is fetched over real HTTP from the server process to check the driver's name.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Conductor: Luis Andrade"));
		}
	}

	@Test
	public void unServicioPendienteSeRetomaAlPrimerFix() throws Exception {
		// Posts op 1 for DISPOSITIVO straight to the app's url before MainActivity exists, leaving
		// a pending service for this device.
		HttpURLConnection pedido = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.url)).openConnection();
		pedido.setDoOutput(true);
		try (OutputStream out = pedido.getOutputStream()) {
			out.write(("oculto=1&clave=" + DISPOSITIVO + "&latitud=-0.21&longitud=-78.49").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, pedido.getResponseCode());

		abrir();
		fijar(LAT, LNG);
		// The first fix is expected to resume tracking with no request from the app.
		esperarTaxi("PEF-9012");
		// The id comes from the server's tracking reply.
		assertEquals("1", MainActivity.ids);
	}
}
