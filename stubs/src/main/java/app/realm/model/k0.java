// Stand-in for Realm's io.realm.RealmSchema (obfuscated app.realm.model.k0; a = get), reached only
// from a RealmMigration, which the Realm stand-in never runs.
package app.realm.model;

import io.realm.RealmObjectSchema;

public abstract class k0 {
	public abstract RealmObjectSchema a(String className);
}
