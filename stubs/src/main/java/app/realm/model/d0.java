// Stand-in for Realm's io.realm.RealmMigration (obfuscated app.realm.model.d0; a = migrate). The
// Realm stand-in never migrates: its schema is the model classes.
package app.realm.model;

public interface d0 {
	void a(f.a.h_2 realm, long oldVersion, long newVersion);
}
