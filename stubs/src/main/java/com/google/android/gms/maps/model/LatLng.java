// Stand-in for Play services' maps.model.LatLng (members under the obfuscated names the code uses).
package com.google.android.gms.maps.model;

public class LatLng {

	/** latitude */
	public final double b_4;
	/** longitude */
	public final double c;

	public LatLng(double latitude, double longitude) {
		this.b_4 = latitude;
		this.c = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + b_4 + "," + c + ")";
	}
}
