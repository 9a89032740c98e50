// Stand-in for Play services' maps.model.Marker: a marker placed on the map stand-in.
package com.google.android.gms.maps.model;

public class Marker {

	public final LatLng position;
	public final BitmapDescriptor icon;

	public Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}
}
