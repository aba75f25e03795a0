package com.quaroVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: settings by key ("clave", the taximeter's values) and rows by type
 * ("Direccion", "Servicio", "ubicacion"), kept in the order they were made.
 */
public class DBDataSource {
	/** Stands between the rows that getAllRegs joins. */
	public static final String SEPARADOR = "\n";
	private final SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	public DBDataSource(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "taxiseguro.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE configuracion (clave TEXT PRIMARY KEY, valor TEXT)");
				db.execSQL("CREATE TABLE registros (_id INTEGER PRIMARY KEY AUTOINCREMENT, valor TEXT, tipo TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		};
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/** The value kept under the key, or "" when there is none. */
	public String getConfiguracion(String clave) {
		Cursor cursor = database.query("configuracion", new String[] {"valor"}, "clave = ?", new String[] {clave}, null, null, null);
		String valor = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return valor;
	}

	/** Keeps the value under the key, in place of an older one. */
	public void createConfiguracion(String clave, String valor) {
		ContentValues values = new ContentValues();
		values.put("clave", clave);
		values.put("valor", valor);
		database.insertWithOnConflict("configuracion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void create(String valor, String tipo) {
		ContentValues values = new ContentValues();
		values.put("valor", valor);
		values.put("tipo", tipo);
		database.insert("registros", null, values);
	}

	/** Every row of the type, oldest first, joined by SEPARADOR; "" when there is none. */
	public String getAllRegs(String tipo) {
		Cursor cursor = database.query("registros", new String[] {"valor"}, "tipo = ?", new String[] {tipo}, null, null, "_id");
		StringBuilder regs = new StringBuilder();
		while (cursor.moveToNext()) {
			if (regs.length() > 0) {
				regs.append(SEPARADOR);
			}
			regs.append(cursor.getString(0));
		}
		cursor.close();
		return regs.toString();
	}
}
