/*
 * Signs in with three tracked beacons, two iBeacons and one Eddystone UID, then fakes
 * advertisements across two scan cycles. It checks which notifications appear and which beacons
 * remain in range.
 */
package app.beacon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import server.EventBeacons.Beacon;

import java.util.Collections;

public class BeaconRangingTest extends StandInTest {
    static final String HALLS = "b9407f30-f5f8-466e-aff9-25556b57fe6d";
    static final String STANDS = "edd1ebeac04e5defa017";

    @Test
    public void trackedBeaconsComeInRangeAndLeave() {
        Radio.phone(true, true);
        Host host = Radio.signIn(server,
                new Beacon("hall-a", 2, "Welcome to hall A").iBeacon(HALLS, 1, 1),
                new Beacon("hall-b", 5, "Hall B: keynote at 10").iBeacon(HALLS, 1, 2),
                new Beacon("stand-12", 3, "Stand 12: free coffee").eddystone(STANDS, "0000000000c1"));
        Radio.waitFor(host, "the scan", Radio::scanning);

        Radio.advertise("00:00:00:00:00:02", Radio.rssiAt(4), Radio.iBeacon(HALLS, 1, 2));
        Radio.advertise("00:00:00:00:00:01", Radio.rssiAt(1), Radio.iBeacon(HALLS, 1, 1));
        // Major 9, minor 9 matches none of the signed-in beacons, so it adds no notification.
        Radio.advertise("00:00:00:00:00:09", Radio.rssiAt(0.5), Radio.iBeacon(HALLS, 9, 9));
        Radio.advertise("00:00:00:00:00:03", Radio.rssiAt(1), Radio.eddystoneUid(STANDS, "0000000000c1"));
        Radio.scanCycle(host);
        // The notifications follow the beacon list order, not the order of the advertisements,
        // since hall B was heard first.
        assertEquals(asList("Welcome to hall A", "Hall B: keynote at 10", "Stand 12: free coffee"), Radio.notifications());

        // hall A's beacon is now 8 m away, stand 12's is gone
        Radio.advertise("00:00:00:00:00:01", Radio.rssiAt(8), Radio.iBeacon(HALLS, 1, 1));
        Radio.advertise("00:00:00:00:00:02", Radio.rssiAt(4), Radio.iBeacon(HALLS, 1, 2));
        Radio.scanCycle(host);
        // Only hall-b remains in range: hall A's beacon now reports 8 m and stand 12 was not heard
        // in this cycle.
        assertEquals(Collections.singleton(BeaconManager.instance.beaconsById.get("hall-b")), BeaconManager.instance.beaconsInRange);
        // Beacons moving away or dropping out add no notifications.
        assertEquals(3, Radio.notifications().size());
    }
}
