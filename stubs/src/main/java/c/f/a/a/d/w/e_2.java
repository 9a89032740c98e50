// Stand-in for c.f.a.a.d.w.e_2, an R8-merged static helper bag of Play services: only the members
// the code calls (CameraUpdateFactory.newLatLngZoom for the map stand-in, and a log call).
package c.f.a.a.d.w;

import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class e_2 {

	/** CameraUpdateFactory.newLatLngZoom */
	public static CameraUpdate a(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}

	/** log an error */
	public static void b(String message) {
		Log.e("GmsUtils", message);
	}

	private e_2() {
	}
}
