// Stand-in for Realm's io.realm.internal.TableQuery: the conditions of a RealmQuery, all of which a
// stored object must meet. Column keys are column indices of the io.realm.RealmObjectSchema.
package io.realm.internal;

import io.realm.RealmObjectSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps conditions as column and predicate pairs and requires all of them in matches; unlike
 * Realm's native query, the table pointers are ignored and only the last column key counts, so
 * link paths are not followed.
 */
public final class TableQuery {

	private interface Condition {
		boolean test(Object value);
	}

	private final RealmObjectSchema schema;
	private final List<Integer> columns = new ArrayList<>();
	private final List<Condition> conditions = new ArrayList<>();

	public TableQuery(RealmObjectSchema schema) {
		this.schema = schema;
	}

	private void add(long[] columnKeys, Condition condition) {
		columns.add((int) columnKeys[columnKeys.length - 1]);
		conditions.add(condition);
	}

	public void isNull(long[] columnKeys, long[] tablePointers) {
		add(columnKeys, new Condition() {
			public boolean test(Object value) {
				return value == null;
			}
		});
	}

	public void equalTo(long[] columnKeys, long[] tablePointers, final Object expected) {
		add(columnKeys, new Condition() {
			public boolean test(Object value) {
				if (value instanceof Number && expected instanceof Number) {
					return ((Number) value).longValue() == ((Number) expected).longValue();
				}
				return value == null ? expected == null : value.equals(expected);
			}
		});
	}

	public void lessThan(long[] columnKeys, long[] tablePointers, final long limit) {
		add(columnKeys, new Condition() {
			public boolean test(Object value) {
				return value instanceof Number && ((Number) value).longValue() < limit;
			}
		});
	}

	public boolean matches(Object object) {
		for (int i = 0; i < conditions.size(); i++) {
			if (!conditions.get(i).test(schema.get(object, columns.get(i)))) {
				return false;
			}
		}
		return true;
	}
}
