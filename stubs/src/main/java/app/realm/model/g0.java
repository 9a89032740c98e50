// Stand-in for Realm's io.realm.RealmObject under its obfuscated name (app.realm.model.g0; z =
// deleteFromRealm).
package app.realm.model;

import io.realm.RealmObject;

public abstract class g0 extends RealmObject {

	/** deleteFromRealm */
	public final void z() {
		deleteFromRealm();
	}
}
