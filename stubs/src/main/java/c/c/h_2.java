// Stand-in for the Facebook SDK's FacebookCallback (c.c.h_2).
package c.c;

public interface h_2 {

	/** onSuccess */
	void a(Object result);

	/** onCancel */
	void a();

	/** onError */
	void a(j_2 error);
}
