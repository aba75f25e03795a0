package com.quaroVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;

/** The app's alerts, shown on the activity given last. */
public class MaincallAlertBox {
	private static Activity actividad;

	public static void setActivity(Activity activity) {
		actividad = activity;
	}

	public static void showMyAlertBox(String msg) {
		new AlertDialog.Builder(actividad).setTitle("Taxi Seguro").setMessage(msg).setPositiveButton("Aceptar", null).show();
	}

	/** The server's page for one taxi: its driver and plate. */
	public static void showMyAlertBoxWebUnico(String placa) {
		WebView pagina = new WebView(actividad);
		pagina.loadUrl(MainActivity.v_url + "?placa=" + Uri.encode(placa));
		new AlertDialog.Builder(actividad).setTitle("Conductor").setView(pagina).setPositiveButton("Aceptar", null).show();
	}
}
