/*
 * Checks what the app shows and stores at start. It starts from the launcher with a saved location
 * and a Google account, handles a first fix with the device geocoder or without it, and switches
 * the map type from the menu. Each test drives MainActivity through PruebaTaxi's helpers against a
 * fresh server process.
 */
package com.quaroVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, first fix and address, and the map's type. */
public class ArranqueTest extends PruebaTaxi {
	@Test
	public void elLanzadorAbreElMapaEnLaUltimaUbicacionConClaveCorreoYAyudas() throws Exception {
		DBDataSource datos = new DBDataSource(RuntimeEnvironment.getApplication());
		datos.open();
		// Stored as a "lat,longi" row, which SplashActivity reads as the last location.
		datos.create("-0.19,-78.48", "ubicacion");
		datos.close();
		// The account whose name is expected in MainActivity.email.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ana@correo.ec", "com.google"));
		abrirDesdeElLanzador();
		// Runs posted main-thread work so the camera has been moved before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(-0.19, MainActivity.myMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(-78.48, MainActivity.myMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(17, MainActivity.myMap.getCameraPosition().zoom, 0);
		int clave = Integer.parseInt(MainActivity.v_clave);
		// The clave must parse as an integer from 10 to 99.
		assertTrue(clave >= 10 && clave <= 99);
		assertEquals("ana@correo.ec", MainActivity.email);
		// No tooltip right after start; both appear once 500 ms of main-looper time have passed,
		// and a click on the first one removes it.
		assertNull(MainActivity.mToolTipView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(MainActivity.mToolTipView1);
		assertNotNull(MainActivity.mToolTipView2);
		MainActivity.mToolTipView1.performClick();
		assertNull(MainActivity.mToolTipView1);

		abrir();
		// A second MainActivity is expected to keep the same clave.
		assertEquals("" + clave, MainActivity.v_clave);
	}

	@Test
	public void elPrimerFixSeGuardaCentraElMapaYLlenaLaDireccion() throws Exception {
		GeocoderDePrueba.direccion = "Av. Amazonas N24-03 y Colón";
		abrir();
		fijar(LAT, LNG);

		assertEquals(LAT, MainActivity.myMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(LAT + "," + LNG, MainActivity.datasource.getAllRegs("ubicacion"));
		// Only the geocoded line up to its first "-" is expected, followed by " - ".
		assertEquals("Av. Amazonas N24 - ", MainActivity.txtDireccion.getText().toString());
		// Op 14 answers "14|z": no service to resume.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", MainActivity.ids);
	}

	@Test
	public void sinGeocoderLaDireccionVieneDelServidor() throws Exception {
		// The geocoder throws IOException, so the only address expected is the full one followed
		// by " - ".
		GeocoderDePrueba.sinRed = true;
		abrir();
		fijar(LAT, LNG);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.txtDireccion.getText().toString().equals("Av. Amazonas N24-03 y Colón - ");
			}
		});
	}

	@Test
	public void cambiarMapaAlternaNormalYSatelite() {
		abrir();
		// The first selection is expected to give the normal type; later ones alternate with
		// satellite.
		menu("Cambiar Mapa");
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, MainActivity.myMap.getMapType());
		menu("Cambiar Mapa");
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MainActivity.myMap.getMapType());
		menu("Cambiar Mapa");
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, MainActivity.myMap.getMapType());
	}
}
