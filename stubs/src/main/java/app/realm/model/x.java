// Stand-in for Realm's io.realm.Realm under its obfuscated name (app.realm.model.x): the obfuscated
// member names the code calls, on io.realm.Realm's stand-in.
package app.realm.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

public class x extends Realm {

	x(RealmConfiguration configuration) {
		super(configuration.realmFile);
	}

	/** Realm.init(Context) */
	public static synchronized void a(Context context) {
		if (io.realm.BaseRealm.applicationContext == null) {
			Context app = context.getApplicationContext();
			io.realm.BaseRealm.applicationContext = app != null ? app : context;
		}
	}

	/** Realm.getInstance(RealmConfiguration) */
	public static x b(RealmConfiguration configuration) {
		return new x(configuration);
	}

	/** beginTransaction */
	public void p() {
		beginTransaction();
	}

	/** commitTransaction */
	public void r() {
		commitTransaction();
	}

	/** checkIfValid */
	public void q() {
		checkIfValid();
	}

	/** copyToRealm */
	public <E extends RealmObject> E a(E object) {
		return copyToRealm(object, false);
	}

	/** copyToRealmOrUpdate */
	public <E extends RealmObject> E b(E object) {
		return copyToRealm(object, true);
	}
}
