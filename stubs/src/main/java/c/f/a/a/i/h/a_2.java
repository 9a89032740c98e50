// Stand-in for Play services' maps.model.BitmapDescriptor (c.f.a.a.i.h.a_2): a marker icon.
package c.f.a.a.i.h;

import android.graphics.Bitmap;

public class a_2 {

	public final Bitmap bitmap;

	public a_2(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
