/*
 * Stand-in for the taxi company's server (not the real one): a small HTTP server on this machine that
 * answers Taxi Seguro's ops from datos.txt beside it and its own services. A POST with "oculto" is
 * an op; a GET with "placa" is the driver page of that taxi.
 * Run: java stubs/servidor/ServidorTaxi.java [port, 8765] [data file, stubs/servidor/datos.txt]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorTaxi {
	/** How far, in km, a free taxi counts as near (op 3) and a city's taximeter reaches (op 15). */
	static final double RADIO_TAXIS = 3, RADIO_CIUDAD = 30;

	static class Taxi {
		String placa, conductor;
		double lat, lng;
		boolean libre = true;
	}

	static class Servicio {
		int id;
		String clave;
		Taxi taxi;
	}

	final List<Taxi> taxis = new ArrayList<>();
	final List<String[]> direcciones = new ArrayList<>(), ciudades = new ArrayList<>();
	final Map<Integer, Servicio> servicios = new LinkedHashMap<>();
	int siguiente = 1;

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		ServidorTaxi servidor = new ServidorTaxi(args.length > 1 ? args[1] : "stubs/servidor/datos.txt");
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext("/", servidor::atender);
		http.start();
		System.out.println("ServidorTaxi en el puerto " + puerto);
	}

	ServidorTaxi(String datos) throws IOException {
		for (String linea : Files.readAllLines(Paths.get(datos))) {
			String[] f = linea.split("\\|");
			if (f[0].equals("taxi")) {
				Taxi t = new Taxi();
				t.placa = f[1];
				t.conductor = f[2];
				t.lat = Double.parseDouble(f[3]);
				t.lng = Double.parseDouble(f[4]);
				taxis.add(t);
			} else if (f[0].equals("direccion")) {
				direcciones.add(f);
			} else if (f[0].equals("ciudad")) {
				ciudades.add(f);
			}
		}
	}

	synchronized void atender(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		leer(ex.getRequestURI().getRawQuery(), p);
		leer(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
		boolean pagina = !p.containsKey("oculto");
		byte[] respuesta = (pagina ? pagina(p.get("placa")) : operar(p)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (pagina ? "text/html" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(200, respuesta.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(respuesta);
		}
	}

	/** Form fields; the app sends them as ISO-8859-1, its HTTP client's default. */
	static void leer(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String par : form.split("&")) {
			String[] kv = par.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
		}
	}

	String operar(Map<String, String> p) {
		String op = p.get("oculto");
		switch (op) {
		case "1":
		case "9": {
			Servicio s = new Servicio();
			s.id = siguiente++;
			s.clave = p.get("clave");
			double lat = numero(p.get("latitud")), lng = numero(p.get("longitud"));
			for (Taxi t : taxis) {
				if (t.libre && (op.equals("9") ? t.placa.equals(p.get("placa"))
						: s.taxi == null || distancia(lat, lng, t.lat, t.lng) < distancia(lat, lng, s.taxi.lat, s.taxi.lng))) {
					s.taxi = t;
				}
			}
			if (s.taxi != null) {
				s.taxi.libre = false;
			}
			servicios.put(s.id, s);
			return op + "|" + s.id;
		}
		case "14": {
			String respuesta = "14|z";
			for (Servicio s : servicios.values()) {
				if (s.clave.equals(p.get("clave"))) {
					respuesta = "14|" + s.id + (s.taxi == null ? "" : "|" + s.taxi.placa + "|" + s.taxi.lat + "|" + s.taxi.lng);
				}
			}
			return respuesta;
		}
		case "3": {
			StringBuilder placas = new StringBuilder("3");
			for (Taxi t : taxis) {
				if (t.libre && distancia(numero(p.get("lat")), numero(p.get("long")), t.lat, t.lng) <= RADIO_TAXIS) {
					placas.append("|").append(t.placa);
				}
			}
			return placas.length() > 1 ? placas.toString() : "3|x";
		}
		case "10": {
			Servicio s = servicios.remove((int) numero(p.get("id")));
			if (s != null && s.taxi != null) {
				s.taxi.libre = true;
			}
			return "10|" + p.get("id");
		}
		case "13":
			return "13|" + cercano(direcciones, p, Double.MAX_VALUE)[1];
		case "15": {
			String[] c = cercano(ciudades, p, RADIO_CIUDAD);
			return c == null ? "15|0" : "15|" + c[4] + "|" + c[5] + "|" + c[6];
		}
		default:
			return op + "|x";
		}
	}

	/** The row (name, lat, lng in fields 1, 2, 3) nearest to the point "lat", "long", if within the radius. */
	static String[] cercano(List<String[]> filas, Map<String, String> p, double radio) {
		String[] mejor = null;
		double lat = numero(p.get("lat")), lng = numero(p.get("long"));
		for (String[] f : filas) {
			double d = distancia(lat, lng, numero(f[2]), numero(f[3]));
			if (d <= radio) {
				mejor = f;
				radio = d;
			}
		}
		return mejor;
	}

	String pagina(String placa) {
		for (Taxi t : taxis) {
			if (t.placa.equals(placa)) {
				return "<html><body><h3>Taxi Seguro</h3><p>Placa: " + t.placa + "</p><p>Conductor: " + t.conductor + "</p></body></html>";
			}
		}
		return "<html><body><p>Placa no registrada</p></body></html>";
	}

	static double numero(String s) {
		return Double.parseDouble(s);
	}

	/** Great-circle distance in km. */
	static double distancia(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
