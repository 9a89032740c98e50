// Stand-in for Play services' common.ConnectionResult (c.f.a.a.d.b_2).
package c.f.a.a.d;

public class b_2 {

	public final int errorCode;

	public b_2(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + errorCode + "}";
	}
}
