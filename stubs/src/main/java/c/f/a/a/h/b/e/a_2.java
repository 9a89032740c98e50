// Stand-in for Play services' location.places.ui.PlacePicker.IntentBuilder (c.f.a.a.h.b.e.a_2):
// builds the intent of the place picker screen, which the host answers as that screen would:
// RESULT_OK with the picked PlaceEntity marshalled from a Parcel into the "selected_place" byte
// array extra.
package c.f.a.a.h.b.e;

import android.app.Activity;
import android.content.Intent;

import c.f.a.a.d.l_2;
import c.f.a.a.d.m;

public class a_2 {

	public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

	public final int mode;

	public a_2(int mode) {
		this.mode = mode;
	}

	/** build */
	public Intent a(Activity activity) throws m, l_2 {
		Intent intent = new Intent(ACTION_PICK_PLACE);
		intent.putExtra("mode", mode);
		return intent;
	}
}
