// Stand-in for Twitter Kit's Result<T> (c.k.a.a.a.j_2).
package c.k.a.a.a;

public class j_2<T> {

	/** data */
	public final T a;

	public j_2(T data) {
		this.a = data;
	}
}
