/*
 * Checks that on a phone without Bluetooth LE, and with Bluetooth off, the beacon service is never
 * started and the beacons setting, which sign-in turned on, ends up unchecked once the event's
 * beacons have loaded.
 */
package app.beacon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.preference.SwitchPreference;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import server.EventBeacons.Beacon;

public class NoBluetoothLeTest extends StandInTest {
    @Test
    public void phoneWithoutBluetoothLeNeitherScansNorKeepsTheSetting() {
        Radio.phone(false, false);
        Host host = Radio.signIn(server, new Beacon("desk", 2, "Welcome desk").iBeacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 3, 4));
        // Waiting for the beacon list to arrive means the app has had its chance to start a scan
        // before the checks run; each poll also handles any service start the app asked for.
        Radio.waitFor(host, "the beacons", () -> BeaconManager.instance.beaconsById.containsKey("desk"));
        // Still null only if the app never asked for the beacon service to start.
        assertNull(Radio.service);
        assertFalse(((SwitchPreference) Radio.openSettings(host).findPreference("pref_misc_beacons")).isChecked());
    }
}
