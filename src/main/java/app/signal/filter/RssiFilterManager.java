/*
 * Keeps one KalmanRssiFilter per Bluetooth device and routes each reading through it. A device's
 * filter is created on its first reading, with a reset gap of 10 seconds for NEARABLE beacons and
 * 5 seconds for others. Every call stamps the device's lastSeen. At most once per 30 seconds of
 * caller timestamps, a sweep evicts devices unseen for over 30 seconds, so a device that returns
 * later starts with a fresh filter. A feature flag can bypass filtering entirely.
 */
package app.signal.filter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.beacons.sdk.config.FeatureFlag;
import com.beacons.sdk.protocol.types.BeaconType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RssiFilterManager {
    public static class DeviceFilterState {
        public KalmanRssiFilter filter;
        public long lastSeen;
    }
    
    public Map<BluetoothDevice, DeviceFilterState> devices = new ConcurrentHashMap<>();
    public Long lastCleanup;
    public Context context;
    
    public RssiFilterManager(Context context) {
        this.context = context;
    }
    
    public int filterRssi(BluetoothDevice device, int rssi, long timestamp, BeaconType beaconType) {
        // With filtering disabled the raw value returns and no per-device state is created or
        // touched.
        if (FeatureFlag.DISABLE_SIGNAL_FILTERING.isEnabled(context)) {
            return rssi;
        }
        
        DeviceFilterState state = devices.get(device);
        if (state == null) {
            state = new DeviceFilterState();
            long step = (beaconType == BeaconType.NEARABLE) ? 10000L : 5000L;
            state.filter = new KalmanRssiFilter(step);
            devices.put(device, state);
        }
        
        // lastSeen is set before the sweep so the current device is never evicted by its own call.
        state.lastSeen = timestamp;
        
        // At most every 30 seconds, drop devices not seen for 30 seconds
        if (lastCleanup == null || timestamp - lastCleanup > 30000L) {
            // The first call always sweeps because lastCleanup starts null.
            Set<BluetoothDevice> toRemove = new HashSet<>();
            for (Map.Entry<BluetoothDevice, DeviceFilterState> entry : devices.entrySet()) {
                // Example: at timestamp 100000 a device last seen at 65000 is 35000 ms stale and
                // is removed; one seen at 75000 stays.
                if (timestamp - entry.getValue().lastSeen > 30000L) {
                    toRemove.add(entry.getKey());
                }
            }
            
            for (BluetoothDevice remove : toRemove) {
                devices.remove(remove);
            }
            
            lastCleanup = timestamp;
        }
        
        // The state fetched above is still used even if the sweep removed other entries.
        return state.filter.filter(rssi, timestamp);
    }
}
