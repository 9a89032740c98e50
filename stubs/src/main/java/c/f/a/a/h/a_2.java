// Stand-in for Play services' location.LocationServices (c.f.a.a.h.a_2).
package c.f.a.a.h;

import com.google.android.gms.location.FusedLocationProviderApi;

public class a_2 {

	/** API */
	public static final c.f.a.a.d.s.a_2 c = new c.f.a.a.d.s.a_2("LocationServices.API");
	/** FusedLocationApi */
	public static final FusedLocationProviderApi d = new FusedLocationProviderApi();
}
