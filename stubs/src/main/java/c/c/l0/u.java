// Stand-in for the Facebook SDK's LoginResult (c.c.l0.u).
package c.c.l0;

import c.c.a_2;

public class u {

	/** the access token */
	public final a_2 a;

	public u(a_2 accessToken) {
		this.a = accessToken;
	}
}
