// Stand-in for the Facebook SDK's FacebookAuthorizationException (c.c.g_2).
package c.c;

public class g_2 extends j_2 {

	public g_2(String message) {
		super(message);
	}
}
