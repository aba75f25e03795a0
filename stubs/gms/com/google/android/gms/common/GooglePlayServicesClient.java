/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
