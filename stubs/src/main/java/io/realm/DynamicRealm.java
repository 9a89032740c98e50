// Stand-in for Realm's io.realm.DynamicRealm, handed to a RealmMigration. The Realm stand-in takes
// its schema from the model classes and never migrates, so none is ever made.
package io.realm;

public abstract class DynamicRealm extends BaseRealm {
	public abstract RealmSchema getSchema();
}
