// Stand-in for Realm's io.realm.Sort (obfuscated app.realm.model.m0).
package app.realm.model;

public enum m0 {
	ASCENDING, DESCENDING
}
