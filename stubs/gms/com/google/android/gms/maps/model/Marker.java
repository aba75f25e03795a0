/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker on a map that draws none. */
public class Marker {
	public void setPosition(LatLng position) {}

	public void remove() {}
}
