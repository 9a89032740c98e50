/*
 * Sends four weak readings and one strong reading of the welcome desk beacon. With signal
 * filtering on, the strong spike is smoothed away and no message appears. Once the feature flag
 * turns filtering off, the last reading decides and the desk message shows.
 */
package app.beacon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beacons.sdk.config.FeatureFlag;
import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import server.EventBeacons.Beacon;

import java.util.Collections;

public class SignalFilterTest extends StandInTest {
    static final String DESKS = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void noisyReadingsAreSmoothedUnlessFilteringIsOff() {
        Radio.phone(true, true);
        Host host = Radio.signIn(server, new Beacon("desk", 2, "Welcome desk").iBeacon(DESKS, 3, 4));
        Radio.waitFor(host, "the scan", Radio::scanning);

        noisyReadings();
        Radio.scanCycle(host);
        assertEquals(Collections.emptyList(), Radio.notifications());

        // The flag is written to the shared preferences before the second round, so that round
        // runs unfiltered.
        Radio.app().getSharedPreferences(FeatureFlag.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(FeatureFlag.DISABLE_SIGNAL_FILTERING.name(), true).commit();
        noisyReadings();
        Radio.scanCycle(host);
        assertEquals(asList("Welcome desk"), Radio.notifications());
    }

    /** About 6 m away, and a last reading as if 20 cm away. */
    static void noisyReadings() {
        // With rssiAt, -75 dBm gives 10^((-59+75)/20) ≈ 6.3 m and -45 dBm gives 10^(-0.7) ≈ 0.2 m.
        for (int rssi : new int[] {-75, -75, -75, -75, -45}) {
            Radio.advertise("00:00:00:00:00:04", rssi, Radio.iBeacon(DESKS, 3, 4));
        }
    }
}
