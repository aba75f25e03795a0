/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
