// Stand-in for Realm's io.realm.RealmResults: the objects a RealmQuery found, as a snapshot list.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves get and size from the list handed in at construction, which only deleteAllFromRealm
 * changes here; Realm's results instead update themselves as the stored data changes.
 */
public class RealmResults<E> extends AbstractList<E> {

	private final Realm realm;
	private final RealmObjectSchema schema;
	private final List<E> rows;

	RealmResults(Realm realm, RealmObjectSchema schema, List<E> rows) {
		this.realm = realm;
		this.schema = schema;
		this.rows = rows;
	}

	@Override
	public E get(int location) {
		return rows.get(location);
	}

	@Override
	public int size() {
		return rows.size();
	}

	public boolean deleteAllFromRealm() {
		realm.checkIfValid();
		if (!realm.isInTransaction()) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		if (rows.isEmpty()) {
			return false;
		}
		for (E row : rows) {
			realm.cache.delete(row);
		}
		rows.clear();
		return true;
	}

	/** The rows ordered on a column; null sorts first when ascending. */
	public RealmResults<E> sort(String fieldName, Sort sortOrder) {
		return new RealmResults<>(realm, schema, sort(fieldName, sortOrder == Sort.ASCENDING));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private List<E> sort(String field, final boolean ascending) {
		final int column = schema.column(field);
		List<E> sorted = new ArrayList<>(rows);
		Collections.sort(sorted, new Comparator<E>() {
			public int compare(E a, E b) {
				Comparable x = (Comparable) schema.get(a, column);
				Comparable y = (Comparable) schema.get(b, column);
				int order = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
				return ascending ? order : -order;
			}
		});
		return sorted;
	}
}
