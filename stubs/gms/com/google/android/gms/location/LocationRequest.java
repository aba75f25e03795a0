/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** Android's LocationManager has no fastest interval: kept by the real API only. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	/** Fixes come from the GPS provider, the high-accuracy one. */
	public LocationRequest setPriority(int priority) {
		return this;
	}
}
