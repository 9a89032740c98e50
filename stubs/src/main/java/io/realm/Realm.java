// Stand-in for Realm's io.realm.Realm (Realm's native library cannot load on a desktop JVM). Each
// instance is a view of the store of its file (io.realm.RealmCache).
package io.realm;

import android.content.Context;

public class Realm extends BaseRealm {

	final RealmCache cache;
	private boolean inTransaction;
	private boolean closed;

	Realm(RealmConfiguration configuration) {
		cache = RealmCache.get(configuration.realmFile);
	}

	public static synchronized void init(Context context) {
		if (applicationContext == null) {
			Context app = context.getApplicationContext();
			applicationContext = app != null ? app : context;
		}
	}

	/**
	 * Each call makes a new instance, while Realm reuses one instance per thread and counts its
	 * references.
	 */
	public static Realm getInstance(RealmConfiguration configuration) {
		return new Realm(configuration);
	}

	public String getPath() {
		return cache.file.getAbsolutePath();
	}

	public <E> RealmQuery<E> where(Class<E> clazz) {
		checkIfValid();
		return new RealmQuery<>(this, clazz);
	}

	public void close() {
		if (inTransaction) {
			// nothing can be rolled back: the objects were changed in place
			inTransaction = false;
			cache.end(false);
		}
		closed = true;
	}

	public void checkIfValid() {
		if (closed) {
			throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
		}
	}

	boolean isInTransaction() {
		return inTransaction;
	}

	public void beginTransaction() {
		checkIfValid();
		if (inTransaction) {
			throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
		}
		inTransaction = true;
		cache.begin();
	}

	public void commitTransaction() {
		checkIfValid();
		if (!inTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		inTransaction = false;
		cache.end(true);
	}

	/**
	 * Returns the given object itself, or the updated row that shares its key, while Realm returns
	 * a separate managed copy.
	 */
	public <E extends RealmObject> E copyToRealm(E object) {
		return copy(object, false);
	}

	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		return copy(object, true);
	}

	@SuppressWarnings("unchecked")
	private <E extends RealmObject> E copy(E object, boolean update) {
		checkIfValid();
		if (!inTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		return (E) cache.insert(object, update);
	}
}
