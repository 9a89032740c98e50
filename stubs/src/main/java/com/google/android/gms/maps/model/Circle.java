// Stand-in for Play services' maps.model.Circle: a circle drawn on the map stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {

	public final LatLng center;
	public final double radius;
	public final float strokeWidth;
	public final int strokeColor;
	public final int fillColor;
	private final List<Circle> circles;

	public Circle(CircleOptions options, List<Circle> circles) {
		this.center = options.getCenter();
		this.radius = options.getRadius();
		this.strokeWidth = options.getStrokeWidth();
		this.strokeColor = options.getStrokeColor();
		this.fillColor = options.getFillColor();
		this.circles = circles;
	}

	public double getRadius() {
		return radius;
	}

	public void remove() {
		circles.remove(this);
	}
}
