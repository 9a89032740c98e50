// Stand-in for Twitter Kit's TwitterException (c.k.a.a.a.u).
package c.k.a.a.a;

public class u extends RuntimeException {

	public u(String message) {
		super(message);
	}
}
