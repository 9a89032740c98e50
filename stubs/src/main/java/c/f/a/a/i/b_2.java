// Stand-in for Play services' maps.GoogleMap (c.f.a.a.i.b_2): draws no tiles; it keeps the camera
// position, the markers and the circles, so the code's map logic runs.
package c.f.a.a.i;

import c.f.a.a.i.h.c_2;
import c.f.a.a.i.h.d_2;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

	public CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f);
	public final List<Marker> markers = new ArrayList<>();
	public final List<c.f.a.a.i.h.b_2> circles = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();

	/** moveCamera */
	public void a(CameraUpdate update) {
		cameraPosition = update.position;
	}

	/** addCircle */
	public c.f.a.a.i.h.b_2 a(c_2 options) {
		c.f.a.a.i.h.b_2 circle = new c.f.a.a.i.h.b_2(options, circles);
		circles.add(circle);
		return circle;
	}

	public Marker addMarker(d_2 options) {
		Marker marker = new Marker(options.b_4, options.e);
		markers.add(marker);
		return marker;
	}

	/** getCameraPosition */
	public CameraPosition a() {
		return cameraPosition;
	}

	/** getUiSettings */
	public UiSettings b() {
		return uiSettings;
	}
}
