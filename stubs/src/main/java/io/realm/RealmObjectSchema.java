// Stand-in for Realm's io.realm.RealmObjectSchema (Realm's native library cannot load on a desktop
// JVM). The columns of a model class are read by reflection from its fields: the column name is the
// field's @RealmField name, else the field name; @PrimaryKey marks the primary key.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.fields.FieldDescriptor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RealmObjectSchema {

	private static final Map<Class<?>, RealmObjectSchema> schemas = new ConcurrentHashMap<>();

	public final Class<?> clazz;
	final List<Field> fields = new ArrayList<>();
	final List<String> names = new ArrayList<>();
	final int primaryKey;

	private RealmObjectSchema(Class<?> clazz) {
		this.clazz = clazz;
		int pk = -1;
		for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				RealmFieldType.of(field); // rejects types a column cannot hold
				field.setAccessible(true);
				RealmField column = field.getAnnotation(RealmField.class);
				String name = column == null ? field.getName()
						: column.value().length() > 0 ? column.value() : column.name();
				if (field.isAnnotationPresent(PrimaryKey.class)) {
					pk = fields.size();
				}
				fields.add(field);
				names.add(name);
			}
		}
		primaryKey = pk;
	}

	public static RealmObjectSchema of(Class<?> clazz) {
		RealmObjectSchema schema = schemas.get(clazz);
		if (schema == null) {
			schema = new RealmObjectSchema(clazz);
			schemas.put(clazz, schema);
		}
		return schema;
	}

	public int column(String name) {
		int column = names.indexOf(name);
		if (column < 0) {
			throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
		}
		return column;
	}

	public Object get(Object object, int column) {
		try {
			return fields.get(column).get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	void set(Object object, int column, Object value) {
		try {
			fields.get(column).set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies every column of from onto to (an update by primary key). */
	void copy(Object from, Object to) {
		for (int i = 0; i < fields.size(); i++) {
			set(to, i, get(from, i));
		}
	}

	/** The column key of a field, checked against the allowed types. */
	public FieldDescriptor getFieldDescriptors(String field, RealmFieldType... types) {
		int column = column(field);
		RealmFieldType type = RealmFieldType.of(fields.get(column));
		for (RealmFieldType allowed : types) {
			if (allowed == type) {
				return new FieldDescriptor(new long[]{column}, new long[]{0L});
			}
		}
		throw new IllegalArgumentException("Invalid query: field '" + field + "' in class '" + clazz.getSimpleName()
				+ "' is of invalid type '" + type + "'.");
	}

	/** Only reached from a RealmMigration, which this stand-in never runs (its schema is the model classes). */
	public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
		throw new UnsupportedOperationException("The Realm stand-in takes its schema from the model classes");
	}

	/** See addField. */
	public RealmObjectSchema removeField(String fieldName) {
		throw new UnsupportedOperationException("The Realm stand-in takes its schema from the model classes");
	}
}
