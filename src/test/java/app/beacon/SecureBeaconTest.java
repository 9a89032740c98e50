/*
 * Checks that a secure iBeacon is mapped through the beacon cloud to the event beacon it hides
 * behind. The beacon's message is expected to be posted once even when the beacon is seen again in
 * a later scan. An unregistered secure identity adds nothing to the beacons in range.
 */
package app.beacon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import java.util.Collections;

import server.BeaconCloud;
import server.EventBeacons.Beacon;

public class SecureBeaconTest extends StandInTest {
    static final String LOUNGES = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    @Test
    public void secureBeaconIsResolvedInTheCloud() {
        // The cloud maps secure identity 100/200 to the lounge identity 7/7 that the event beacon
        // "vip" uses.
        server.beaconCloud().addSecureBeacon(100, 200, LOUNGES, 7, 7);
        Radio.phone(true, true);
        Host host = Radio.signIn(server, new Beacon("vip", 3, "VIP lounge: show your badge").iBeacon(LOUNGES, 7, 7));
        Radio.waitFor(host, "the scan", Radio::scanning);

        String secure = BeaconCloud.SECURE_UUID.toString();
        // Identity 1/1 is not registered in the cloud; rssiAt(1) is POWER, -59 dBm, as if one
        // metre away.
        Radio.advertise("00:00:00:00:00:05", Radio.rssiAt(1), Radio.iBeacon(secure, 1, 1));
        Radio.advertise("00:00:00:00:00:06", Radio.rssiAt(1), Radio.iBeacon(secure, 100, 200));
        Radio.waitFor(host, "the lounge's message", () -> !Radio.notifications().isEmpty());
        Radio.scanCycle(host);
        Radio.advertise("00:00:00:00:00:06", Radio.rssiAt(1), Radio.iBeacon(secure, 100, 200));
        Radio.scanCycle(host);
        // One notification after two sightings: the second sighting posts no new message.
        assertEquals(asList("VIP lounge: show your badge"), Radio.notifications());
        assertEquals(Collections.singleton(BeaconManager.instance.beaconsById.get("vip")), BeaconManager.instance.beaconsInRange);
    }
}
