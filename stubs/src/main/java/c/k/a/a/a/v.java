// Stand-in for Twitter Kit's TwitterSession (c.k.a.a.a.v).
package c.k.a.a.a;

public class v {

	/** auth token */
	public final q a;

	public v(q authToken) {
		this.a = authToken;
	}
}
