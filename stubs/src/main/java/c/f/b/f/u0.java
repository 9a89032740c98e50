// Stand-in for Firebase's iid.InstanceIdResult (c.f.b.f.u0).
package c.f.b.f;

public class u0 {

	public final String token;

	public u0(String token) {
		this.token = token;
	}

	/** getToken */
	public String a() {
		return token;
	}
}
