// Stand-in for Play services' maps.UiSettings: keeps whether the map takes gestures.
package com.google.android.gms.maps;

public class UiSettings {

	public boolean gesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}
}
