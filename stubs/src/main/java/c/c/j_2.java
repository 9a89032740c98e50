// Stand-in for the Facebook SDK's FacebookException (c.c.j_2).
package c.c;

public class j_2 extends RuntimeException {

	public j_2(String message) {
		super(message);
	}
}
