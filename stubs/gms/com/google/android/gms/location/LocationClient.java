/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/** Hands location requests on to Android's LocationManager (GPS provider), on the main thread. */
public class LocationClient implements GooglePlayServicesClient {
	private final LocationManager manager;
	private final ConnectionCallbacks callbacks;
	private android.location.LocationListener escucha;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	/** Asynchronous, as the real one: onConnected comes afterwards on the main thread. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		escucha = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, escucha, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		if (escucha != null) {
			manager.removeUpdates(escucha);
		}
	}
}
