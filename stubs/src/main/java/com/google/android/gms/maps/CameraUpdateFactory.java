// Stand-in for Play services' maps.CameraUpdateFactory (R8 merged newLatLngZoom, with the crash
// SDK's Logger.error, into the obfuscated helper c.f.a.a.d.w.e_2). Only the member the code calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}

	private CameraUpdateFactory() {
	}
}
