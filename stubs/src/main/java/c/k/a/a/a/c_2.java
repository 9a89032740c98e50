// Stand-in for Twitter Kit's Callback<T> (c.k.a.a.a.c_2).
package c.k.a.a.a;

public abstract class c_2<T> {

	/** success */
	public abstract void a(j_2<T> result);

	/** failure */
	public abstract void a(u exception);
}
