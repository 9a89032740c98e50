// Stand-in for Play services' maps.OnMapReadyCallback (c.f.a.a.i.d_2).
package c.f.a.a.i;

public interface d_2 {

	/** onMapReady */
	void a(b_2 googleMap);
}
