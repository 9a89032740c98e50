// Stand-in for Play services' tasks.OnSuccessListener (c.f.a.a.k.e_2).
package c.f.a.a.k;

public interface e_2 {

	/** onSuccess */
	void a(Object result);
}
