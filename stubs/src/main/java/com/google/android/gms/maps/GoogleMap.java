// Stand-in for Play services' maps.GoogleMap: draws no tiles; it keeps the camera position, the
// markers and the circles, so the code's map logic runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls are taken from any thread here, whereas Play services' GoogleMap throws
 * IllegalStateException when a call is not made on the main thread.
 */
public class GoogleMap {

	public CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f);
	public final List<Marker> markers = new ArrayList<>();
	public final List<Circle> circles = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getIcon());
		markers.add(marker);
		return marker;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
