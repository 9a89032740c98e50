// Stand-in for the Facebook SDK's AccessToken (c.c.a_2): the token of the last Facebook sign-in,
// made by standin.SignInIdentity ("FB:<identity>").
package c.c;

public class a_2 {

	private static a_2 current;

	/** the token string */
	public final String f;

	public a_2(String token) {
		this.f = token;
	}

	/** getCurrentAccessToken */
	public static a_2 d() {
		return current;
	}

	public static void setCurrentAccessToken(a_2 token) {
		current = token;
	}
}
