// Stand-in for Play services' maps.model.CameraPosition: where the map stand-in's camera looks.
package com.google.android.gms.maps.model;

public class CameraPosition {

	/** target */
	public final LatLng b_4;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.b_4 = target;
		this.zoom = zoom;
	}
}
