/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps; 16.x is not served and 17
 * needs AndroidX): a map is a renderer, so this plain view draws no tiles. Its GoogleMap keeps the
 * camera, markers and type it is given.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These lifecycle methods are empty here; the real view must have each one forwarded.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Hands the map over once the view's thread is free, as the real one does when it is ready. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
