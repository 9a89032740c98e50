// Stand-in for Realm's io.realm.RealmMigration. The Realm stand-in never migrates: its schema is the
// model classes.
package io.realm;

public interface RealmMigration {
	void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
