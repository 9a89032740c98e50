// Stand-in for the storage under Realm's io.realm.RealmCache (Realm's native library cannot load on
// a desktop JVM). One store per realm file, shared by every Realm instance opened on it. It keeps
// the model objects themselves (by reference, so an object found by a query and changed inside a
// transaction is changed in the store), writes the whole store to the realm file as JSON on each
// commit, and reads it back when the file is first opened, so the data outlives the process.
package io.realm;

import io.realm.internal.TableQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RealmCache {

	private static final Map<String, RealmCache> caches = new HashMap<>();

	final File file;
	private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
	/** Number of Realm instances of this file inside a write transaction. */
	private int writers;

	private RealmCache(File file) {
		this.file = file;
	}

	/**
	 * Every thread gets the same store and the same objects, while Realm confines each instance
	 * and its managed objects to the thread that opened it.
	 */
	static RealmCache get(File file) {
		synchronized (caches) {
			String path = file.getAbsolutePath();
			RealmCache cache = caches.get(path);
			if (cache != null && !file.exists()) {
				// the file was deleted behind the store (e.g. an account deleted): start empty
				caches.remove(path);
				cache = null;
			}
			if (cache == null) {
				cache = new RealmCache(file);
				if (file.exists()) {
					cache.load();
				} else {
					cache.save();
				}
				caches.put(path, cache);
			}
			return cache;
		}
	}

	/**
	 * Only counts writers, while Realm makes a second writer on the same file wait until the first
	 * transaction ends.
	 */
	synchronized void begin() {
		writers++;
	}

	/**
	 * Without a commit, the in-memory changes stay and only the file keeps its old contents, while
	 * a cancelled Realm transaction reverts its changes.
	 */
	synchronized void end(boolean commit) {
		writers--;
		if (commit) {
			save();
		}
	}

	synchronized void checkInTransaction() {
		if (writers == 0) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
	}

	private List<Object> table(Class<?> clazz) {
		List<Object> table = tables.get(clazz);
		if (table == null) {
			table = new ArrayList<>();
			tables.put(clazz, table);
		}
		return table;
	}

	private static int indexOf(List<Object> table, Object object) {
		for (int i = 0; i < table.size(); i++) {
			if (table.get(i) == object) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	synchronized <E> List<E> find(Class<E> clazz, TableQuery query) {
		List<E> rows = new ArrayList<>();
		for (Object object : table(clazz)) {
			if (query.matches(object)) {
				rows.add((E) object);
			}
		}
		return rows;
	}

	/** copyToRealm (update false) and copyToRealmOrUpdate (update true), linked objects included. */
	@SuppressWarnings("unchecked")
	synchronized Object insert(Object object, boolean update) {
		if (object instanceof RealmObject && ((RealmObject) object).cache == this) {
			return object;
		}
		RealmObjectSchema schema = RealmObjectSchema.of(object.getClass());
		List<Object> table = table(object.getClass());
		Object stored = null;
		if (schema.primaryKey >= 0) {
			Object key = schema.get(object, schema.primaryKey);
			for (Object row : table) {
				Object other = schema.get(row, schema.primaryKey);
				if (key instanceof Number && other instanceof Number
						? ((Number) key).longValue() == ((Number) other).longValue()
						: key == null ? other == null : key.equals(other)) {
					stored = row;
					break;
				}
			}
			if (stored != null && !update) {
				throw new IllegalArgumentException("Primary key value already exists: " + key);
			}
		} else if (update) {
			throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
		}
		if (stored != null) {
			schema.copy(object, stored);
		} else {
			stored = object;
			table.add(object);
			if (object instanceof RealmObject) {
				((RealmObject) object).cache = this;
			}
		}
		for (int i = 0; i < schema.fields.size(); i++) {
			Object value = schema.get(stored, i);
			if (value instanceof List) {
				List<Object> list = (List<Object>) value;
				for (int j = 0; j < list.size(); j++) {
					list.set(j, insert(list.get(j), update));
				}
			}
		}
		return stored;
	}

	synchronized void delete(Object object) {
		List<Object> table = tables.get(object.getClass());
		int index = table == null ? -1 : indexOf(table, object);
		if (index >= 0) {
			table.remove(index);
		}
		if (object instanceof RealmObject) {
			((RealmObject) object).cache = null;
		}
	}

	private static Class<?> elementType(Field field) {
		return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
	}

	synchronized void save() {
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
				RealmObjectSchema schema = RealmObjectSchema.of(entry.getKey());
				JSONArray rows = new JSONArray();
				for (Object object : entry.getValue()) {
					JSONObject row = new JSONObject();
					for (int i = 0; i < schema.fields.size(); i++) {
						Object value = schema.get(object, i);
						if (value instanceof List) {
							// a link list is kept as the row numbers of its objects in their table
							List<Object> targets = table(elementType(schema.fields.get(i)));
							JSONArray links = new JSONArray();
							for (Object target : (List<?>) value) {
								int index = indexOf(targets, target);
								if (index >= 0) {
									links.put(index);
								}
							}
							value = links;
						}
						row.put(schema.names.get(i), value == null ? JSONObject.NULL : value);
					}
					rows.put(row);
				}
				json.put(entry.getKey().getName(), rows);
			}
			File temp = new File(file.getPath() + ".tmp");
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("Could not replace " + file);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Could not write the Realm file " + file, e);
		}
	}

	@SuppressWarnings("unchecked")
	private void load() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			List<Object[]> links = new ArrayList<>();
			for (Iterator<String> names = json.keys(); names.hasNext(); ) {
				String name = names.next();
				Class<?> clazz = Class.forName(name, false, RealmCache.class.getClassLoader());
				RealmObjectSchema schema = RealmObjectSchema.of(clazz);
				Constructor<?> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				List<Object> table = table(clazz);
				JSONArray rows = json.getJSONArray(name);
				for (int r = 0; r < rows.length(); r++) {
					JSONObject row = rows.getJSONObject(r);
					Object object = constructor.newInstance();
					for (int i = 0; i < schema.fields.size(); i++) {
						String column = schema.names.get(i);
						Class<?> type = schema.fields.get(i).getType();
						if (!row.has(column) || row.isNull(column) && type.isPrimitive()) {
							continue;
						}
						Object value = null;
						if (row.isNull(column)) {
							value = null;
						} else if (List.class.isAssignableFrom(type)) {
							value = type.getDeclaredConstructor().newInstance();
							links.add(new Object[]{value, elementType(schema.fields.get(i)), row.getJSONArray(column)});
						} else if (type == int.class || type == Integer.class) {
							value = row.getInt(column);
						} else if (type == long.class || type == Long.class) {
							value = row.getLong(column);
						} else if (type == short.class || type == Short.class) {
							value = (short) row.getInt(column);
						} else if (type == byte.class || type == Byte.class) {
							value = (byte) row.getInt(column);
						} else if (type == boolean.class || type == Boolean.class) {
							value = row.getBoolean(column);
						} else {
							value = row.getString(column);
						}
						schema.set(object, i, value);
					}
					table.add(object);
					if (object instanceof RealmObject) {
						((RealmObject) object).cache = this;
					}
				}
			}
			for (Object[] link : links) {
				List<Object> targets = table((Class<?>) link[1]);
				JSONArray indexes = (JSONArray) link[2];
				for (int i = 0; i < indexes.length(); i++) {
					((List<Object>) link[0]).add(targets.get(indexes.getInt(i)));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not read the Realm file " + file, e);
		}
	}
}
