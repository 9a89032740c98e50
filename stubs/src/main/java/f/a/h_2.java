// Stand-in for Realm's io.realm.DynamicRealm (obfuscated f.a.h_2), handed to a RealmMigration; j is
// its schema. The Realm stand-in takes its schema from the model classes and never migrates, so
// none is ever made.
package f.a;

import app.realm.model.k0;

public abstract class h_2 extends io.realm.BaseRealm {
	public k0 j;
}
