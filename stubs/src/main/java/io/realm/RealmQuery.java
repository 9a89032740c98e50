// Stand-in for Realm's io.realm.RealmQuery, with the obfuscated member names the code calls (a/b for
// equalTo, lessThan, findAll, findFirst; fields b = realm, c = TableQuery, d = schema). It runs
// over the objects kept by the Realm stand-in.
package io.realm;

import io.realm.internal.TableQuery;

import java.util.List;

public class RealmQuery<E> {

	public final Realm b;
	public final TableQuery c;
	public final RealmObjectSchema d;
	private final Class<E> clazz;

	public RealmQuery(Realm realm, Class<E> clazz) {
		this.b = realm;
		this.clazz = clazz;
		this.d = RealmObjectSchema.of(clazz);
		this.c = new TableQuery(d);
	}

	/** equalTo(String, String) */
	public RealmQuery<E> a(String field, String value) {
		b.checkIfValid();
		f.a.x0.u.c_2 descriptor = d.a(field, RealmFieldType.STRING);
		c.equalTo(descriptor.b(), descriptor.c(), value);
		return this;
	}

	/** equalTo(String, Long) */
	public RealmQuery<E> a(String field, Long value) {
		b.checkIfValid();
		f.a.x0.u.c_2 descriptor = d.a(field, RealmFieldType.INTEGER);
		if (value == null) {
			c.a(descriptor.b(), descriptor.c());
		} else {
			c.equalTo(descriptor.b(), descriptor.c(), value);
		}
		return this;
	}

	/** lessThan(String, long) */
	public RealmQuery<E> a(String field, long value) {
		b.checkIfValid();
		f.a.x0.u.c_2 descriptor = d.a(field, RealmFieldType.INTEGER);
		c.lessThan(descriptor.b(), descriptor.c(), value);
		return this;
	}

	/** findAll */
	public RealmResults<E> a() {
		b.checkIfValid();
		return new RealmResults<>(b, d, b.cache.find(clazz, c));
	}

	public RealmResults<E> findAll() {
		return a();
	}

	/** findFirst */
	public E b() {
		b.checkIfValid();
		List<E> rows = b.cache.find(clazz, c);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
