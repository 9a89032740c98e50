/*
 * Checks the beacons switch in settings: turning it off stops the scan and the service. Later
 * server beacon changes still update the beacon list without restarting scanning.
 */
package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.preference.PreferenceFragment;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import server.EventBeacons.Beacon;

public class BeaconSettingTest extends StandInTest {
    static final String DESKS = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void turningBeaconsOffStopsScanning() {
        Radio.phone(true, true);
        Host host = Radio.signIn(server, new Beacon("desk", 2, "Welcome desk").iBeacon(DESKS, 3, 4));
        Radio.waitFor(host, "the scan", Radio::scanning);

        PreferenceFragment settings = Radio.openSettings(host);
        // The switch was on after sign-in, so one tap turns it off.
        assertFalse(Radio.tapBeacons(settings).isChecked());
        Radio.waitFor(host, "the scan to stop", () -> !Radio.scanning() && Radio.service == null);
        // Replaces the event's beacons on the server while scanning is off.
        server.beacons().set(server.events().event("EXPO"), new Beacon("bar", 2, "Bar").iBeacon(DESKS, 5, 6));
        Radio.waitFor(host, "the new beacons", () -> BeaconManager.instance.beaconsById.containsKey("bar"));
        // Receiving the new beacon list does not bring the service back.
        assertNull(Radio.service);

        // Under this phone setup, tapping the switch leaves it off and starts the system request
        // to enable Bluetooth instead.
        Radio.phone(true, false);
        assertFalse(Radio.tapBeacons(settings).isChecked());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host.top()).getNextStartedActivity().getAction());
    }
}
