package com.quaroVik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What every test of the app needs: a fresh server stand-in (a separate process), the permissions a
 * user grants, a device id, and ways to drive MainActivity as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PruebaTaxi.GeocoderDePrueba.class)
public abstract class PruebaTaxi {
	/** Quito: taxis, addresses and a taximeter city of the server's data are around it. */
	static final double LAT = -0.1807, LNG = -78.4678;
	static final String DISPOSITIVO = "356938035643809";
	private Process servidor;
	MainActivity actividad;

	/** The device's Geocoder: the address it knows, or no network at all. */
	@Implements(Geocoder.class)
	public static class GeocoderDePrueba {
		static String direccion;
		static boolean sinRed;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			if (sinRed) {
				throw new IOException("sin red");
			}
			List<Address> lista = new ArrayList<Address>();
			if (direccion != null) {
				Address address = new Address(Locale.getDefault());
				address.setAddressLine(0, direccion);
				lista.add(address);
			}
			return lista;
		}
	}

	/** Starts the server stand-in on this machine, with its data as the repository ships it. */
	static Process iniciarServidor() throws IOException {
		Process proceso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/test-classes", "ServidorTaxi")
				.redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(proceso.getInputStream())).readLine();
		return proceso;
	}

	@Before
	public void preparar() throws IOException {
		servidor = iniciarServidor();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DISPOSITIVO);
		// The app's static state outlives an activity, as it does in one process on a device.
		MainActivity.ids = MainActivity.TaxiDatos = MainActivity.v_indicacion = MainActivity.email = "";
		MainActivity.marcador = null;
		MainActivity.mToolTipView1 = MainActivity.mToolTipView2 = null;
		MainActivity.escogido = false;
		SplashActivity.latitud = SplashActivity.longitud = 0;
		GeocoderDePrueba.direccion = null;
		GeocoderDePrueba.sinRed = false;
	}

	@After
	public void terminar() throws InterruptedException {
		servidor.destroy();
		servidor.waitFor();
	}

	/** Starts the app from its launcher intent, as a user does: the launcher activity, then the one it opens. */
	MainActivity abrirDesdeElLanzador() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quaroVik");
		Class<? extends Activity> inicio = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
		Intent siguiente = shadowOf(Robolectric.buildActivity(inicio, lanzador).setup().get()).getNextStartedActivity();
		actividad = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
		return actividad;
	}

	MainActivity abrir() {
		actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return actividad;
	}

	/** A fix from the device's GPS, 20 s after the one before (the app asks for one every 20 s). */
	void fijar(double lat, double lng) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, as the server's replies and the timers come in. */
	static void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("no llegó a tiempo", condicion.call());
	}

	void menu(String titulo) {
		actividad.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(actividad).setTitle(titulo));
	}

	/** Waits for an alert with this message. */
	static void esperarAlerta(final String mensaje) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
				return alerta != null && alerta.isShowing() && mensaje.equals(shadowOf(alerta).getMessage().toString());
			}
		});
	}

	/** Writes the address, taps Solicitar, writes the indication in the dialog and accepts it. */
	void solicitar(String direccion, String indicacion) {
		MainActivity.txtDireccion.setText(direccion);
		shadowOf(actividad).setCurrentFocus(MainActivity.txtDireccion);
		actividad.findViewById(R.id.btnSolicitar).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText(indicacion);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
