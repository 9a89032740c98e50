// Stand-in for Realm's io.realm.internal.ColumnInfo (obfuscated f.a.x0.c_2): the base of the column
// index holders of Realm's generated code (app.realm.model.ModelColumnInfo). The Realm stand-in
// resolves columns by reflection (io.realm.RealmObjectSchema) and uses none.
package f.a.x0;

public abstract class c_2 {

	protected c_2(int mapSize, boolean mutable) {
	}

	/** copy(src, dst): copies the column indices of src into dst. */
	public abstract void a(c_2 src, c_2 dst);
}
