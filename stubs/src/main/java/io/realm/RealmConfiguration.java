// Stand-in for Realm's io.realm.RealmConfiguration and its Builder (Realm's native library cannot
// load on a desktop JVM). The realm file lies in the app's files dir.
package io.realm;

import android.content.Context;

import java.io.File;

public final class RealmConfiguration {

	public final File realmFile;
	public final long schemaVersion;
	public final RealmMigration migration;

	RealmConfiguration(Builder builder) {
		realmFile = new File(builder.directory, builder.fileName);
		schemaVersion = builder.schemaVersion;
		migration = builder.migration;
	}

	public static final class Builder {
		private final File directory;
		public String fileName = "default.realm";
		public long schemaVersion;
		public RealmMigration migration;

		public Builder(Context context) {
			if (context == null) {
				throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
			}
			directory = context.getFilesDir();
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
