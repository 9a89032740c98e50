// Stand-in for Play services' location.places.Places (c.f.a.a.h.b.b_2).
package c.f.a.a.h.b;

import c.f.a.a.d.s.a_2;

public class b_2 {

	/** GEO_DATA_API */
	public static final a_2 c = new a_2("Places.GEO_DATA_API");
}
