/*
 * The constructor takes the service id and claims the static actual slot. run then polls on this
 * worker thread and posts each parsed reply to the main looper, where mostrar updates
 * MainActivity's shared statics and the map. On a "z" reply, mostrar clears tracking state and
 * empties actual, which ends the loop after its current sleep. On a five-field reply, it moves the
 * marker, shows the buttons, and writes one history row per new service id.
 */
package com.quaroVik;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tracks one service: takes its id from the reply "op|id|..." into MainActivity.ids, then asks op
 * "14" now and every few seconds and shows the assigned taxi, until the server has no service for
 * this device ("14|z"). Only the newest Temporizador tracks; an older one stops.
 */
public class Temporizador extends Thread {
	/**
	 * Milliseconds between polls.
	 */
	private static final int PAUSA = 3000;
	/**
	 * Holds the only tracker allowed to continue. A newer constructor overwrites it, so an older
	 * loop exits at its next check, and a reply it has already posted is dropped.
	 */
	private static Temporizador actual;
	private final GoogleMap mapa;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public Temporizador(String trama, GoogleMap myMap, Marker marcador) {
		// Index 1 of the reply: "x|37|y" gives "37". A reply with no "|" makes this index throw.
		MainActivity.ids = trama.split("\\|")[1];
		mapa = myMap;
		// Set in the constructor rather than in run, so the takeover holds even before start() is
		// called.
		actual = this;
	}

	@Override
	public void run() {
		while (actual == this) {
			// The network call stays off the main thread. A "" reply splits to one empty field,
			// which mostrar ignores, so polling simply goes on.
			final String[] datos = consultar().split("\\|");
			uiHandler.post(new Runnable() {
				public void run() {
					// Checked again on the main thread, since actual may have changed between
					// posting and running.
					if (actual == Temporizador.this) {
						mostrar(datos);
					}
				}
			});
			try {
				// An interrupt during the pause ends the thread.
				sleep(PAUSA);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Op "14": "14|id|placa|lat|lng" while the device has a service, else "14|z"; "" when the server can't be reached. */
	private String consultar() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("oculto", "14"));
		nameValuePairs.add(new BasicNameValuePair("empresa", MainActivity.v_empresa));
		nameValuePairs.add(new BasicNameValuePair("clave", MainActivity.v_DeviceId));
		try {
			HttpPost httppost = new HttpPost(MainActivity.v_url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Only the first line of the response is read.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new DefaultHttpClient().execute(httppost).getEntity().getContent()));
			String linea = reader.readLine();
			reader.close();
			// Any failure, including no connection, yields "".
			return linea == null ? "" : linea.trim();
		} catch (Exception e) {
			return "";
		}
	}

	private void mostrar(String[] datos) {
		// Exactly "14|z" matches this branch; other lengths besides five fall through and change
		// nothing.
		if (datos.length == 2 && datos[1].equals("z")) {
			actual = null;
			if (MainActivity.marcador != null) {
				MainActivity.marcador.remove();
				MainActivity.marcador = null;
			}
			MainActivity.btnLlega.setVisibility(View.GONE);
			MainActivity.btnConductor.setVisibility(View.GONE);
			MainActivity.ids = "";
			MainActivity.TaxiDatos = "";
		} else if (datos.length == 5) {
			String placa = datos[2];
			LatLng taxi = new LatLng(Double.parseDouble(datos[3]), Double.parseDouble(datos[4]));
			// One marker is created on the first reply and only moved on later ones.
			if (MainActivity.marcador == null) {
				MainActivity.marcador = mapa.addMarker(new MarkerOptions().position(taxi).title(placa));
			} else {
				MainActivity.marcador.setPosition(taxi);
			}
			MainActivity.btnLlega.setText("Taxi " + placa);
			MainActivity.btnLlega.setVisibility(View.VISIBLE);
			MainActivity.btnConductor.setVisibility(View.VISIBLE);
			// Taken from each reply, so it can differ from the id set in the constructor.
			MainActivity.ids = datos[1];
			MainActivity.v_placa = placa;
			MainActivity.TaxiDatos = placa;
			// Setting "servicio": the service whose history row is already kept.
			if (!MainActivity.datasource.getConfiguracion("servicio").equals(datos[1])) {
				MainActivity.datasource.createConfiguracion("servicio", datos[1]);
				// The history row uses the address field's text at the first reply for this id,
				// e.g. "Av. Amazonas N24-03 y Colón|PBA-1234|".
				MainActivity.datasource.create(MainActivity.txtDireccion.getText().toString() + "|" + placa + "|", "Servicio");
			}
		}
	}
}
