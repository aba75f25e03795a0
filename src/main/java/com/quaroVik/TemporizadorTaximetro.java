package com.quaroVik;

import android.app.Activity;
import android.location.Location;

import java.text.DecimalFormat;

/**
 * The taximeter. It keeps the city's values from the reply "15|start fare|fare per unit|metres per
 * unit" as its settings, then every few seconds adds the distance between the device's successive
 * fixes and shows the fare on the activity's title: start fare + whole units x fare per unit, with
 * the settings as they are then. Only the newest one runs.
 */
public class TemporizadorTaximetro extends Thread {
	/** The settings' keys, in the reply's order. */
	public static final String[] CLAVES = {"tarifaInicial", "valorUnidad", "metrosUnidad"};
	private static final int PAUSA = 2000;
	private static Activity actividad;
	private static TemporizadorTaximetro actual;

	public static void setActivity(Activity activity) {
		actividad = activity;
	}

	public TemporizadorTaximetro(String trama) {
		String[] valores = trama.split("\\|");
		for (int i = 0; i < CLAVES.length; i++) {
			MainActivity.datasource.createConfiguracion(CLAVES[i], valores[i + 1]);
		}
		actual = this;
	}

	@Override
	public void run() {
		double latitud = MainActivity.v_latitud, longitud = MainActivity.v_longitud, metros = 0;
		float[] tramo = new float[1];
		while (actual == this) {
			Location.distanceBetween(latitud, longitud, MainActivity.v_latitud, MainActivity.v_longitud, tramo);
			metros += tramo[0];
			latitud = MainActivity.v_latitud;
			longitud = MainActivity.v_longitud;
			double unidades = Math.floor(metros / valor(2));
			final String tarifa = "Taxímetro: $" + new DecimalFormat("0.##").format(valor(0) + unidades * valor(1));
			actividad.runOnUiThread(new Runnable() {
				public void run() {
					if (actual == TemporizadorTaximetro.this) {
						actividad.setTitle(tarifa);
					}
				}
			});
			try {
				sleep(PAUSA);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static double valor(int i) {
		return Double.parseDouble(MainActivity.datasource.getConfiguracion(CLAVES[i]));
	}
}
