// Stand-in for Play services' maps.model.CircleOptions.
package com.google.android.gms.maps.model;

/**
 * Only the radius can be read back here, while Play services has a getter for each option.
 */
public class CircleOptions {

	private LatLng center;
	/** in meters */
	private double radius;
	private float strokeWidth = 10.0f;
	private int strokeColor = 0xff000000;
	private int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public double getRadius() {
		return radius;
	}
}
