package app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.Proximity;
import com.beacons.sdk.eddystone.Advertisement;
import com.calmetra.views.SettingsFragment;
import com.estimote.sdk.service.BeaconService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mint.AppUtils;
import app.notify.AppManager;
import app.notify.PushNotifier;
import app.ui.BaseActivity;

/**
 * The beacons of the current event, as the server lists them, and the scanning for them. While
 * scanning runs, BeaconService reports the beacons it ranges; a tracked beacon that comes within its
 * radius joins beaconsInRange and its action is carried out once; it leaves beaconsInRange after a
 * scan that did not see it within its radius, and the next beacon list empties it.
 */
public class BeaconManager {

    public static final BeaconManager instance = new BeaconManager();

    private static final String TAG = "BeaconManager";

    /** One TrackedBeacon can be stored under its iBeacon key, its Eddystone key and its ext_id. */
    public final Map<String, TrackedBeacon> beaconsById = new ConcurrentHashMap<>();

    public final Set<TrackedBeacon> beaconsInRange =
            Collections.newSetFromMap(new ConcurrentHashMap<TrackedBeacon, Boolean>());

    /** The tracked beacons seen within their radius since the last scan ended. */
    public final Set<TrackedBeacon> seenInRange =
            Collections.newSetFromMap(new ConcurrentHashMap<TrackedBeacon, Boolean>());

    /** Proximity UUIDs of the iBeacon regions to range; a UUID may be listed more than once. */
    public final List<String> regionIds = new CopyOnWriteArrayList<>();

    public volatile boolean scanEddystone;

    /** Receives the service's results on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == BeaconService.MSG_RANGING_RESULT) {
                for (Beacon beacon : (List<Beacon>) msg.obj) {
                    onBeaconSeen(buildIBeaconKey(beacon.proximityUuid.toString(), beacon.major, beacon.minor),
                            Proximity.distanceOf(beacon));
                }
            } else if (msg.what == BeaconService.MSG_EDDYSTONE_RESULT) {
                for (Advertisement frame : (List<Advertisement>) msg.obj) {
                    onBeaconSeen(buildEddystoneKey(frame.namespace, frame.instance),
                            Proximity.distanceFromSignal(frame.rssi, frame.measuredPower));
                }
            } else if (msg.what == BeaconService.MSG_SCAN_CYCLE_END) {
                beaconsInRange.retainAll(seenInRange);
                seenInRange.clear();
            }
        }
    };

    public final Messenger messenger = new Messenger(handler);

    /**
     * Starts scanning for the listed beacons. Nothing starts while the beacons setting is off,
     * before the app is set up, or without Bluetooth LE switched on; a list with nothing to scan
     * for stops the scanning. Calling it again while scanning hands the service the current list.
     */
    public void start() {
        Context context = AppManager.context;
        if (context == null || !SettingsFragment.isBeaconsEnabled(context) || !isBluetoothLeEnabled(context)) {
            return;
        }
        if (regionIds.isEmpty() && !scanEddystone) {
            stop();
            return;
        }
        AppUtils.logDebugTagged(TAG, "start()");
        Intent intent = new Intent(context, BeaconService.class);
        intent.putStringArrayListExtra(BeaconService.EXTRA_REGION_IDS, new ArrayList<>(regionIds));
        intent.putExtra(BeaconService.EXTRA_SCAN_EDDYSTONE, scanEddystone);
        intent.putExtra(BeaconService.EXTRA_MESSENGER, messenger);
        context.startService(intent);
    }

    public void stop() {
        Context context = AppManager.context;
        if (context != null) {
            context.stopService(new Intent(context, BeaconService.class));
        }
    }

    public final void onBeaconSeen(String key, double distance) {
        TrackedBeacon trackedBeacon = beaconsById.get(key);
        if (trackedBeacon != null && distance <= trackedBeacon.radius) {
            seenInRange.add(trackedBeacon);
            if (beaconsInRange.add(trackedBeacon)) {
                trackedBeacon.carryOut();
            }
        }
    }

    /** The device has Bluetooth LE. */
    public static boolean canScan(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getAdapter(context) != null;
    }

    /** The device has Bluetooth LE and it is switched on. */
    public static boolean isBluetoothLeEnabled(Context context) {
        return canScan(context) && getAdapter(context).isEnabled();
    }

    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    /** e.g. "b9407f30-f5f8-466e-aff9-25556b57fe6d:1:2"; the UUID in lower case. */
    public static String buildIBeaconKey(String uuid, int major, int minor) {
        return uuid.toLowerCase(Locale.US) + ":" + major + ":" + minor;
    }

    /** The hex namespace and instance, in lower case, e.g. "edd1ebeac04e5defa017:0123456789ab". */
    public static String buildEddystoneKey(String namespace, String instance) {
        return namespace.toLowerCase(Locale.US) + ":" + instance.toLowerCase(Locale.US);
    }

    /**
     * A beacon of the event: its id, the radius in metres within which it counts as in range, and
     * the action: {"message": text to show, "title": optional, "url": optional page to open}.
     */
    public class TrackedBeacon {
        public final String id;
        public final int radius;
        public final JSONObject action;

        public TrackedBeacon(String id, int radius, JSONObject action) {
            this.id = id;
            this.radius = radius;
            this.action = action;
        }

        /**
         * Shows the action's message as a notification. Tapping it opens the app, and the
         * action's url when it has one.
         */
        public final void carryOut() {
            AppUtils.logDebugTagged(TAG, "In range: " + id);
            Bundle extras = new Bundle();
            extras.putString(BaseActivity.EXTRA_BEACON_ID, id);
            if (action.has("url")) {
                extras.putString(BaseActivity.EXTRA_OPEN_URL, action.optString("url"));
            }
            String message = action.optString("message");
            PushNotifier.INSTANCE.buildNotification(message, extras, null,
                    action.has("title") ? action.optString("title") : null, message).show();
        }
    }
}
