// Stand-in for Play services' common.internal.safeparcel.SafeParcelable (c.f.a.a.d.t.f0.c_2).
package c.f.a.a.d.t.f0;

import android.os.Parcelable;

public interface c_2 extends Parcelable {
}
