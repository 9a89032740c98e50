// Stand-in for Realm's io.realm.RealmResults under its obfuscated name (app.realm.model.j0; a =
// sort, d = deleteAllFromRealm).
package app.realm.model;

import io.realm.Realm;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;

import java.util.List;

public class j0<E> extends RealmResults<E> {

	public j0(Realm realm, RealmObjectSchema schema, List<E> rows) {
		super(realm, schema, rows);
	}

	/** sort(String, Sort) */
	public j0<E> a(String field, m0 order) {
		return new j0<>(realm, schema, sort(field, order == m0.ASCENDING));
	}

	/** deleteAllFromRealm */
	public boolean d() {
		return deleteAllFromRealm();
	}
}
