// Stand-in for Realm's io.realm.internal.fields.FieldDescriptor (obfuscated f.a.x0.u.c_2): the
// column keys of a queried field. The Realm stand-in has no native tables, so the table pointers
// are zeros.
package f.a.x0.u;

public final class c_2 {
	private final long[] columnKeys;
	private final long[] tablePointers;

	public c_2(long[] columnKeys, long[] tablePointers) {
		this.columnKeys = columnKeys;
		this.tablePointers = tablePointers;
	}

	/** getColumnKeys */
	public long[] b() {
		return columnKeys;
	}

	/** getNativeTablePointers */
	public long[] c() {
		return tablePointers;
	}
}
