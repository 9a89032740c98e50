// Stand-in for Realm's io.realm.RealmConfiguration (obfuscated app.realm.model.b0) and its Builder
// (b0.a_2: b = name, e = schemaVersion, f_4 = migration, a() = build). The realm file lies in the
// app's files dir.
package app.realm.model;

import android.content.Context;

import java.io.File;

public final class b0 {

	public final File realmFile;
	public final long schemaVersion;
	public final d0 migration;

	b0(a_2 builder) {
		realmFile = new File(builder.directory, builder.b);
		schemaVersion = builder.e;
		migration = builder.f_4;
	}

	public static final class a_2 {
		private final File directory;
		public String b = "default.realm";
		public long e;
		public d0 f_4;

		public a_2(Context context) {
			if (context == null) {
				throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
			}
			directory = context.getFilesDir();
		}

		public b0 a() {
			return new b0(this);
		}
	}
}
