// Stand-in for Twitter Kit's TwitterAuthToken (c.k.a.a.a.q).
package c.k.a.a.a;

public class q {

	/** token */
	public final String c_4;
	/** secret */
	public final String d;

	public q(String token, String secret) {
		this.c_4 = token;
		this.d = secret;
	}
}
