// Stand-in for Play services' maps.model.Circle (c.f.a.a.i.h.b_2): a circle drawn on the map stand-in.
package c.f.a.a.i.h;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class b_2 {

	public final LatLng center;
	public final double radius;
	public final float strokeWidth;
	public final int strokeColor;
	public final int fillColor;
	private final List<b_2> circles;

	public b_2(c_2 options, List<b_2> circles) {
		this.center = options.b_4;
		this.radius = options.c;
		this.strokeWidth = options.d;
		this.strokeColor = options.e;
		this.fillColor = options.f;
		this.circles = circles;
	}

	/** getRadius */
	public double a() {
		return radius;
	}

	/** remove */
	public void b() {
		circles.remove(this);
	}
}
