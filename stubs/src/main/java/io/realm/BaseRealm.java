// Stand-in for Realm's io.realm.BaseRealm: applicationContext is set by Realm.init
// (app.realm.model.x.a).
package io.realm;

import android.content.Context;

public abstract class BaseRealm {
	public static Context applicationContext;
}
