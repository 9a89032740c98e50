// Stand-in for Realm's io.realm.RealmSchema, reached only from a RealmMigration, which the Realm
// stand-in never runs.
package io.realm;

public abstract class RealmSchema {
	public abstract RealmObjectSchema get(String className);
}
