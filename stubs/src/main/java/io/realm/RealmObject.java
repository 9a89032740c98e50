// Stand-in for Realm's io.realm.RealmObject, the base of the model classes stored by the Realm
// stand-in.
package io.realm;

public abstract class RealmObject {

	/** The store the object was copied into; null while the object is unmanaged. */
	transient RealmCache cache;

	public final void deleteFromRealm() {
		if (cache == null) {
			throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to copy it into a Realm first.");
		}
		cache.checkInTransaction();
		cache.delete(this);
	}
}
