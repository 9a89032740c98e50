// Stand-in for Play services' maps.model.MarkerOptions (c.f.a.a.i.h.d_2).
package c.f.a.a.i.h;

import com.google.android.gms.maps.model.LatLng;

public class d_2 {

	/** position */
	public LatLng b_4;
	/** icon */
	public a_2 e;
}
