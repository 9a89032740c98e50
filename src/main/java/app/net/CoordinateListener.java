/*
 * Passes each location fix to AppManager.onViewportChanged. Failures and timeouts are ignored.
 */
package app.net;

import app.beacon.LocationTracker;
import app.notify.AppManager;

public class CoordinateListener implements LocationTracker.LocationCallback {
	@Override
	public void onLocation(double lat, double lon) {
		AppManager.onViewportChanged(lat, lon);
	}

	@Override
	public void onFailure() {}
	@Override
	public void onTimeout() {}
}
