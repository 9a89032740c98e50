// Stand-in for the interface Realm generates for GroupRecord (...RealmProxyInterface, obfuscated
// app.realm.model.s0): its column getters.
package app.realm.model;

public interface s0 {
	int b();

	String d();

	long f();

	String g();

	int i();

	int l();

	String u();

	c0 x();
}
