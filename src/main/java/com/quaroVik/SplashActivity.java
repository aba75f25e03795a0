package com.quaroVik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It takes the last saved location ("lat,longi" rows of type "ubicacion") as the
 * map's first centre, opens MainActivity and closes.
 */
public class SplashActivity extends Activity {
	public static double latitud = 0, longitud = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBDataSource datos = new DBDataSource(this);
		datos.open();
		String ubicaciones = datos.getAllRegs("ubicacion");
		datos.close();
		if (!ubicaciones.equals("")) {
			String[] ultima = ubicaciones.substring(ubicaciones.lastIndexOf(DBDataSource.SEPARADOR) + 1).split(",");
			latitud = Double.parseDouble(ultima[0]);
			longitud = Double.parseDouble(ultima[1]);
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
