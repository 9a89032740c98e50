// Stand-in for Play services' maps.model.CircleOptions (c.f.a.a.i.h.c_2).
package c.f.a.a.i.h;

import com.google.android.gms.maps.model.LatLng;

public class c_2 {

	/** center */
	public LatLng b_4;
	/** radius in meters */
	public double c;
	/** stroke width */
	public float d = 10.0f;
	/** stroke color */
	public int e = 0xff000000;
	/** fill color */
	public int f;
}
