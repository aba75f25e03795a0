/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
