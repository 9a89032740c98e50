/*
 * Takes the telemetry items from a cache snapshot, orders them strongest signal first and returns
 * them. When the list is not empty and analytics is enabled, it first converts every packet into
 * an AnalyticsEvent and sends them all in a single track call. That conversion unboxes many packet
 * fields, so each packet must carry ambient light, temperature, aux value and all three durations.
 */
package app.telemetry.parse;

import com.beacons.sdk.DeviceId;
import com.beacons.sdk.analytics.event.AnalyticsEvent;
import com.beacons.sdk.cloud.api.AnalyticsManager;
import com.beacons.sdk.protocol.types.BeaconType;
import scanning.BeaconCache;
import app.telemetry.model.TelemetryPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TelemetryProcessor {
    // Strongest signal first
    public static final Comparator<TelemetryPacket> byRssi = new Comparator<TelemetryPacket>() {
        @Override
        public int compare(TelemetryPacket a, TelemetryPacket b) {
            // Higher rssi sorts first; example -50 comes before -70.
            if (b.rssi < a.rssi) {
                return -1;
            }
            if (b.rssi == a.rssi) {
                return 0;
            }
            return 1;
        }
    };
    public final Set<String> seenIds;

    public TelemetryProcessor() {
        this.seenIds = new HashSet();
        new HashMap<>();
    }

    public List<TelemetryPacket> collectTelemetry(BeaconCache.CacheSnapshot snapshot) {
        List<TelemetryPacket> packets = snapshot.getItems(BeaconType.TELEMETRY);
        // Sorts the returned list in place.
        Collections.sort(packets, byRssi);
        if (!packets.isEmpty() && AnalyticsManager.isEnabled()) {
            final List<AnalyticsEvent> analytics = new ArrayList<>();
            for (TelemetryPacket packet : packets) {
                final AnalyticsEvent info = new AnalyticsEvent();
                info.deviceId = packet.deviceId;
                info.ambientLight = Float.valueOf(packet.ambientLight.floatValue());
                info.batteryVoltage = Float.valueOf((float) packet.batteryVoltage);
                info.temperature = Float.valueOf(packet.temperature.floatValue());
                info.times = new AnalyticsEvent.AnalyticsEventTimes();
                AnalyticsEvent.AnalyticsEventTimes ti = info.times;
                ti.motionState = packet.motionState;
                // Each duration becomes seconds through its unit; example 5 MINUTES gives 300.
                ti.motionDurationSeconds = packet.motionDuration.unit.toSeconds(packet.motionDuration.duration);
                ti.previousMotionDurationSeconds = packet.previousMotionDuration.unit.toSeconds(packet.previousMotionDuration.duration);
                ti.uptimeSeconds = Long.valueOf(packet.uptime.unit.toSeconds(packet.uptime.duration));
                info.flags = new AnalyticsEvent.AnalyticsEventFlags();
                AnalyticsEvent.AnalyticsEventFlags fi = info.flags;
                fi.firstStatusFlag = packet.firstStatusFlag;
                fi.secondStatusFlag = packet.secondStatusFlag;
                // Stamped with processing time, not the packet's own timestamp.
                info.timestamp = Long.valueOf(System.currentTimeMillis());
                info.auxValue = Float.valueOf(packet.auxValue.floatValue());
                analytics.add(info);
            }
            AnalyticsManager.getInstance().track(analytics);
        }
        return packets;
    }
}
