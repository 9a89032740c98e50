// Stand-in for Play services' location.places.ui.PlaceAutocomplete and its IntentBuilder: builds
// the intent of the place autocomplete screen (action PICK_PLACE), which the host answers as that
// screen would: RESULT_OK with the chosen PlaceEntity marshalled from a Parcel into the
// "selected_place" byte array extra.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class PlaceAutocomplete {

	public static final int MODE_FULLSCREEN = 1;

	public static class IntentBuilder {

		public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

		public final int mode;

		public IntentBuilder(int mode) {
			this.mode = mode;
		}

		public Intent build(Activity activity)
				throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
			Intent intent = new Intent(ACTION_PICK_PLACE);
			intent.putExtra("mode", mode);
			return intent;
		}
	}
}
