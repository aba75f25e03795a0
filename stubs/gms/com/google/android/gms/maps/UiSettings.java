/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.maps;

/** The stand-in draws no controls. */
public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {}
}
