// Stand-in for Play services' common.internal.safeparcel.SafeParcelable.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
