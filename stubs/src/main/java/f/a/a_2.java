// Stand-in for Realm's io.realm.BaseRealm (obfuscated f.a.a_2): h = applicationContext, set by
// Realm.init (app.realm.model.x.a).
package f.a;

import android.content.Context;

public abstract class a_2 {
	public static Context h;
}
