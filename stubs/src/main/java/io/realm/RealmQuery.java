// Stand-in for Realm's io.realm.RealmQuery. It runs over the objects kept by the Realm stand-in.
package io.realm;

import io.realm.internal.TableQuery;
import io.realm.internal.fields.FieldDescriptor;

import java.util.List;

/**
 * Collects conditions in a TableQuery, which are tested only when findAll or findFirst asks the
 * store for matches; unlike Realm, only integer and string comparisons exist here.
 */
public class RealmQuery<E> {

	public final Realm realm;
	public final TableQuery query;
	public final RealmObjectSchema schema;
	private final Class<E> clazz;

	public RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
		this.schema = RealmObjectSchema.of(clazz);
		this.query = new TableQuery(schema);
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		realm.checkIfValid();
		FieldDescriptor descriptor = schema.getFieldDescriptors(fieldName, RealmFieldType.STRING);
		query.equalTo(descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), value);
		return this;
	}

	public RealmQuery<E> equalTo(String fieldName, Long value) {
		realm.checkIfValid();
		FieldDescriptor descriptor = schema.getFieldDescriptors(fieldName, RealmFieldType.INTEGER);
		if (value == null) {
			query.isNull(descriptor.getColumnKeys(), descriptor.getNativeTablePointers());
		} else {
			query.equalTo(descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), value);
		}
		return this;
	}

	public RealmQuery<E> lessThan(String fieldName, long value) {
		realm.checkIfValid();
		FieldDescriptor descriptor = schema.getFieldDescriptors(fieldName, RealmFieldType.INTEGER);
		query.lessThan(descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), value);
		return this;
	}

	public RealmResults<E> findAll() {
		realm.checkIfValid();
		return new RealmResults<>(realm, schema, realm.cache.find(clazz, query));
	}

	public E findFirst() {
		realm.checkIfValid();
		List<E> rows = realm.cache.find(clazz, query);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
