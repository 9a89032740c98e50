/*
 * Sends three telemetry frames from one device: an identifier frame, then two subframes that carry
 * the device's first eight bytes. The frames are expected to merge into a single JSON packet for
 * the cloud. The test fires the next scan alarm, waits for the upload, and then checks each
 * decoded field.
 */
package app.beacon;

import static org.junit.Assert.assertEquals;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.json.JSONObject;
import org.junit.Test;

import server.EventBeacons.Beacon;

public class TelemetryTest extends StandInTest {
    static final String DEVICE = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";

    @Test
    public void framesMergeIntoOnePacketSentToTheCloud() throws Exception {
        Radio.phone(true, true);
        Host host = Radio.signIn(server, new Beacon("desk", 2, "Welcome desk").iBeacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 3, 4));
        Radio.waitFor(host, "the scan", Radio::scanning);

        // version 2 frames of service 0xFE9A: the identifier, then subframe A (acceleration,
        // motion 5 minutes before and 8 weeks now, pressure 2.0) and B (magnetometer, light,
        // uptime 200 hours, 40 °C, 3000 mV, battery level not measured)
        String id8 = DEVICE.substring(0, 16);
        // Frame type 20 carries the full 16-byte identifier. Frame type 22 repeats only the first
        // 16 hex characters of it, which is id8.
        telemetry("20" + DEVICE);
        telemetry("22" + id8 + "00" + "7f0000" + "45" + "e8" + "01" + "00020000");
        telemetry("22" + id8 + "01" + "000000" + "23" + "c820" + "a0" + "e0" + "2e" + "ff");
        // Fires the next scan alarm before the test waits for the upload.
        Radio.nextAlarm(host);
        Radio.waitFor(host, "the telemetry upload", () -> !server.beaconCloud().telemetry().isEmpty());

        JSONObject packet = server.beaconCloud().telemetry().get(0);
        assertEquals(DEVICE, packet.getString("deviceId"));
        assertEquals(40.0, packet.getDouble("temperature"), 0);
        assertEquals(3000, packet.getInt("batteryVoltage"));
        // Eight weeks is 8 × 7 × 86400 = 4,838,400 seconds, and 200 hours is 720,000 seconds.
        assertEquals(8 * 7 * 86400, packet.getLong("motionDurationSeconds"));
        assertEquals(300, packet.getLong("previousMotionDurationSeconds"));
        assertEquals(200 * 3600, packet.getLong("uptimeSeconds"));
        assertEquals(2.0, packet.getDouble("auxValue"), 0);
        // Three frames produce exactly one packet.
        assertEquals(1, server.beaconCloud().telemetry().size());
    }

    static void telemetry(String frame) {
        // All the frames come from one address at -70 dBm. serviceData wraps each one with a
        // length, type 0x16 and the UUID bytes in little-endian order.
        Radio.advertise("00:00:00:00:00:07", -70, Radio.serviceData(0xFE9A, Radio.hex(frame)));
    }
}
