// Stand-in for Realm's io.realm.internal.fields.FieldDescriptor: the column keys of a queried
// field. The Realm stand-in has no native tables, so the table pointers are zeros.
package io.realm.internal.fields;

public final class FieldDescriptor {
	private final long[] columnKeys;
	private final long[] tablePointers;

	public FieldDescriptor(long[] columnKeys, long[] tablePointers) {
		this.columnKeys = columnKeys;
		this.tablePointers = tablePointers;
	}

	public long[] getColumnKeys() {
		return columnKeys;
	}

	public long[] getNativeTablePointers() {
		return tablePointers;
	}
}
