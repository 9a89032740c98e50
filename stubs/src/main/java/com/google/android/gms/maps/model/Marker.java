// Stand-in for Play services' maps.model.Marker: a marker placed on the map stand-in.
package com.google.android.gms.maps.model;

import c.f.a.a.i.h.a_2;

public class Marker {

	public final LatLng position;
	public final a_2 icon;

	public Marker(LatLng position, a_2 icon) {
		this.position = position;
		this.icon = icon;
	}
}
