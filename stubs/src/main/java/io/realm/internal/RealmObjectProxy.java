// Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of Realm's generated
// proxies. The Realm stand-in stores the model objects themselves, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
	void realm$injectObjectContext();
}
