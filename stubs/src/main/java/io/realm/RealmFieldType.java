// Stand-in for Realm's io.realm.RealmFieldType: the column types the Realm stand-in can store.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Only four column types, unlike Realm's enum, which also has float, double, date and object
 * types.
 */
public enum RealmFieldType {
	INTEGER, BOOLEAN, STRING, LIST;

	static RealmFieldType of(Field field) {
		Class<?> t = field.getType();
		if (t == int.class || t == long.class || t == short.class || t == byte.class
				|| t == Integer.class || t == Long.class || t == Short.class || t == Byte.class) {
			return INTEGER;
		}
		if (t == boolean.class || t == Boolean.class) {
			return BOOLEAN;
		}
		if (t == String.class) {
			return STRING;
		}
		if (List.class.isAssignableFrom(t)) {
			return LIST;
		}
		throw new IllegalArgumentException("Field '" + field.getName() + "' of " + field.getDeclaringClass().getSimpleName()
				+ " has a type the Realm stand-in cannot store: " + t.getName());
	}
}
