// Stand-in for Realm's io.realm.internal.RealmObjectProxy under its obfuscated name (f.a.x0.o,
// n() = realm$injectObjectContext). Nothing implements it with the Realm stand-in.
package f.a.x0;

public interface o extends io.realm.internal.RealmObjectProxy {
	void n();
}
