// Stand-in for Play services' maps.CameraUpdate: the camera position a move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

	public final CameraPosition position;

	public CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
