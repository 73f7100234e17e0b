/* Stand-in for the Maps GoogleMap (not served for the support library): keeps what it is given. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraUpdate camera;
	private int mapType = MAP_TYPE_NORMAL;

	GoogleMap() {
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	/**
	 * Returns nothing here, while the real addMarker returns the Marker it adds.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public CameraUpdate getCamera() {
		return camera;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public int getMapType() {
		return mapType;
	}
}
