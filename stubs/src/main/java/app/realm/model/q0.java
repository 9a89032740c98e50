// Stand-in for the interface Realm generates for GroupMessage (...RealmProxyInterface,
// obfuscated app.realm.model.q0): its column getters.
package app.realm.model;

public interface q0 {
	int b();

	int c();

	String j();

	String k();

	long m();

	String o();
}
