// Stand-in for Realm's io.realm.internal.ColumnInfo: the base of the column index holders of Realm's
// generated code (app.realm.model.ModelColumnInfo). The Realm stand-in resolves columns by
// reflection (io.realm.RealmObjectSchema) and uses none.
package io.realm.internal;

public abstract class ColumnInfo {

	protected ColumnInfo(int mapSize, boolean mutable) {
	}

	/** Copies the column indices of src into dst. */
	public abstract void copy(ColumnInfo src, ColumnInfo dst);
}
