package com.quaroVik;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the server stand-in and the app from its launcher intent, as a user does, with a first
 * fix in Quito; prints the texts on the screen and saves it to target/pantalla.png. Robolectric
 * boots only under JUnit, so main runs this class through JUnitCore (see README.md).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Pantalla extends PruebaTaxi {
	public static void main(String[] args) {
		Result resultado = JUnitCore.runClasses(Pantalla.class);
		for (Failure falla : resultado.getFailures()) {
			System.out.println(falla.getTrace());
		}
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void mostrar() throws Exception {
		abrirDesdeElLanzador();
		// No geocoding service on this machine: the address comes from the server (op 13).
		GeocoderDePrueba.sinRed = true;
		fijar(LAT, LNG);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.txtDireccion.length() > 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		View pantalla = actividad.getWindow().getDecorView();
		System.out.println("Título: " + actividad.getTitle());
		imprimir(pantalla);
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		try (OutputStream salida = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Captura: target/pantalla.png");
	}

	static void imprimir(View vista) {
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView) {
			TextView texto = (TextView) vista;
			System.out.println(vista.getClass().getSimpleName() + ": " + (texto.length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
