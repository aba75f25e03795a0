/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows a plain view in place of the map; a tap on it is a tap on the map's centre. */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vista = new View(getActivity());
		vista.setBackgroundColor(Color.rgb(0xd8, 0xe8, 0xc8));
		vista.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getMap().clickListener != null) {
					getMap().clickListener.onMapClick(getMap().getCameraPosition().target);
				}
			}
		});
		return vista;
	}
}
