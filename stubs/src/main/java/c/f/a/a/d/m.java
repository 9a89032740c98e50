// Stand-in for Play services' GooglePlayServicesRepairableException (c.f.a.a.d.m).
package c.f.a.a.d;

public class m extends Exception {

	public m(String message) {
		super(message);
	}
}
