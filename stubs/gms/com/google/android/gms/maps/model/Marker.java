/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker that the map keeps until it is removed or the map is cleared. */
public class Marker {
	private final List<Marker> markers;
	LatLng position;

	public Marker(List<Marker> markers, MarkerOptions options) {
		this.markers = markers;
		position = options.position;
		markers.add(this);
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void remove() {
		markers.remove(this);
	}
}
