// Stand-in for Play services' maps.model.Circle: a circle drawn on the map stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {

	private final double radius;
	private final List<Circle> circles;

	public Circle(CircleOptions options, List<Circle> circles) {
		this.radius = options.getRadius();
		this.circles = circles;
	}

	public double getRadius() {
		return radius;
	}

	public void remove() {
		circles.remove(this);
	}
}
