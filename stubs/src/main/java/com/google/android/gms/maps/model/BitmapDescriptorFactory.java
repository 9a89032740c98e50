// Stand-in for Play services' maps.model.BitmapDescriptorFactory: only the member the code calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image);
	}

	private BitmapDescriptorFactory() {
	}
}
