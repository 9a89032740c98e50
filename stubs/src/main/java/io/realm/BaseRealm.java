// Stand-in for Realm's io.realm.BaseRealm: applicationContext is set by Realm.init.
package io.realm;

import android.content.Context;

public abstract class BaseRealm {
	public static Context applicationContext;
}
