// Stand-in for Realm's io.realm.Realm (Realm's native library cannot load on a desktop JVM). Each
// instance is a view of the store of its file (io.realm.RealmCache); app.realm.model.x is this
// class under its obfuscated name and adds the obfuscated member names the code calls.
package io.realm;

import app.realm.model.x;

import java.io.File;

public abstract class Realm extends BaseRealm {

	final RealmCache cache;
	private boolean inTransaction;
	private boolean closed;

	protected Realm(File file) {
		cache = RealmCache.get(file);
	}

	public String getPath() {
		return cache.file.getAbsolutePath();
	}

	public <E> RealmQuery<E> where(Class<E> clazz) {
		checkIfValid();
		return new RealmQuery<>((x) this, clazz);
	}

	public void close() {
		if (inTransaction) {
			// nothing can be rolled back: the objects were changed in place
			inTransaction = false;
			cache.end(false);
		}
		closed = true;
	}

	protected void checkIfValid() {
		if (closed) {
			throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
		}
	}

	boolean isInTransaction() {
		return inTransaction;
	}

	protected void beginTransaction() {
		checkIfValid();
		if (inTransaction) {
			throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
		}
		inTransaction = true;
		cache.begin();
	}

	protected void commitTransaction() {
		checkIfValid();
		if (!inTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		inTransaction = false;
		cache.end(true);
	}

	@SuppressWarnings("unchecked")
	protected <E extends RealmObject> E copyToRealm(E object, boolean update) {
		checkIfValid();
		if (!inTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		return (E) cache.insert(object, update);
	}
}
