// Stand-in for Play services' common.api.internal.LifecycleActivity (c.f.a.a.d.s.k.h_2).
package c.f.a.a.d.s.k;

import android.app.Activity;

public class h_2 {

	public final Activity activity;

	public h_2(Activity activity) {
		this.activity = activity;
	}
}
