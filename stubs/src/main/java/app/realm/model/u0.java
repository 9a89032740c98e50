// Stand-in for the interface Realm generates for Task (...RealmProxyInterface, obfuscated
// app.realm.model.u0): its column getters.
package app.realm.model;

public interface u0 {
	int h();

	int b();

	long p();

	long c();

	String k();

	long m();

	String j();

	String s();
}
