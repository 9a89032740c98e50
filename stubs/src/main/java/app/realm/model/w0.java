// Stand-in for the interface Realm generates for Member (...RealmProxyInterface, obfuscated
// app.realm.model.w0): its column getters.
package app.realm.model;

public interface w0 {
	long f();

	long g();

	Integer h();

	String y();

	String w();

	String d();

	String q();

	String r();

	String t();

	boolean v();

	int i();

	int l();
}
