// Stand-in for the interface Realm generates for GroupRecord (...RealmProxyInterface, obfuscated
// app.realm.model.s0): its column getters.
package app.realm.model;

import io.realm.RealmList;

public interface s0 {
	int b();

	String d();

	long f();

	String g();

	int i();

	int l();

	String u();

	RealmList x();
}
