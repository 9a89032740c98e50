// Stand-in for Play services' GooglePlayServicesNotAvailableException (c.f.a.a.d.l_2).
package c.f.a.a.d;

public class l_2 extends Exception {

	public l_2(String message) {
		super(message);
	}
}
