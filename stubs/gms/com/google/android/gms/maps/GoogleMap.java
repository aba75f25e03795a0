/*
 * Stand-in for Google Play Services (its LocationClient, GooglePlayServicesClient and GoogleMap APIs are in no
 * served release): only the members that Taxi Seguro calls. Not the real library.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Keeps its camera position and map type; it renders no map and no markers. */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private OnCameraChangeListener cameraListener;
	OnMapClickListener clickListener;

	/** The listener hears of the new position afterwards on the main thread, never from inside this call. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.apply(camera);
		camera = position;
		handler.post(new Runnable() {
			public void run() {
				if (cameraListener != null) {
					cameraListener.onCameraChange(position);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** The stand-in draws no my-location button, so nothing ever calls this listener. */
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker();
	}

	public void clear() {}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The stand-in has no my-location layer, so no location of its own. */
	public Location getMyLocation() {
		return null;
	}

	public void setMyLocationEnabled(boolean enabled) {}

	public void setIndoorEnabled(boolean enabled) {}
}
