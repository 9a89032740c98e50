package app.beacon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ListView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.estimote.sdk.service.BeaconService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import server.Event;
import server.EventBeacons.Beacon;
import server.StandInServer;
import server.User;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The phone's Bluetooth LE radio and the beacons around it, for the beacon tests: the host's
 * Bluetooth and alarm shadows are the device. It runs the beacon service the app starts and stops
 * (Robolectric creates no started service by itself), lets time pass to the app's scan alarms and
 * hands advertisements to the app's scan callbacks.
 */
final class Radio {
    /** The signal of the beacons at one metre, in dBm. */
    static final int POWER = -59;

    static ServiceController<BeaconService> service;
    static int startId;

    private Radio() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    /** The phone: whether it has Bluetooth LE and whether Bluetooth is on; scanning and location allowed. */
    static void phone(boolean hasLe, boolean on) {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, hasLe);
        adapter().setEnabled(on);
        adapter().setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Ada is in the event Expo, whose beacons the server holds, and has turned the beacons setting
     * on; she starts the app from its launcher and signs in (five taps on the login screen's logo,
     * then her identifier and password). Returns at the main screen.
     */
    static Host signIn(StandInServer server, Beacon... beacons) {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Expo");
        server.events().join(ada, expo, false);
        server.beacons().set(expo, beacons);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_misc_beacons", true).commit();
        return Host.signIn("ada@example.org", "secret1");
    }

    /** Opens the drawer and its Settings item; returns the settings list. */
    static PreferenceFragment openSettings(Host host) {
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        main.drawerLayout.openDrawer(Gravity.START, false);
        Menu menu = main.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(main.getString(R.string.TITLE_SETTINGS))) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        host.settle();
        return (PreferenceFragment) main.getFragmentManager().findFragmentById(R.id.settings);
    }

    /** Taps the beacons switch of the settings list; returns the switch as the list shows it then. */
    static SwitchPreference tapBeacons(PreferenceFragment settings) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference("pref_misc_beacons")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                break;
            }
        }
        return (SwitchPreference) settings.findPreference("pref_misc_beacons");
    }

    /** Lets the app run until the condition holds, starting and stopping the service as it asks. */
    static void waitFor(Host host, String what, BooleanSupplier condition) {
        host.waitFor(what, () -> {
            serve();
            return condition.getAsBoolean();
        });
    }

    /** Does what the system does with the app's startService and stopService calls. */
    static void serve() {
        ShadowApplication system = shadowOf(app());
        while (system.getNextStoppedService() != null) {
            if (service != null) service.destroy();
            service = null;
        }
        for (Intent intent; (intent = system.getNextStartedService()) != null; ) {
            if (!intent.getComponent().getClassName().equals(BeaconService.class.getName())) continue;
            if (service == null) service = Robolectric.buildService(BeaconService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    static boolean scanning() {
        return !adapter().getLeScanCallbacks().isEmpty();
    }

    /** A device advertises once: the bytes reach the app's scan callbacks with this signal. */
    static void advertise(String address, int rssi, byte[] advertisement) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter().getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, advertisement);
        }
    }

    /** Time passes until the app's next scan alarm (the end of a scan or of a wait), which goes off. */
    static void nextAlarm(Host host) {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        waitFor(host, "a scan alarm", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, alarm.triggerAtTime - SystemClock.elapsedRealtime())));
        alarms.fireAlarm(alarm);
    }

    /** The scan ends and the app gets its results; after the wait the next scan runs. */
    static void scanCycle(Host host) {
        nextAlarm(host);
        nextAlarm(host);
        waitFor(host, "the next scan", Radio::scanning);
    }

    /** The signal of a beacon this far away, in metres. */
    static int rssiAt(double metres) {
        return (int) Math.round(POWER - 20 * Math.log10(metres));
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with the identity and power. */
    static byte[] iBeacon(String uuid, int major, int minor) {
        UUID id = UUID.fromString(uuid);
        return ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) POWER).array();
    }

    /** An Eddystone-UID advertisement (its power given at 0 m, 41 dB above that at 1 m). */
    static byte[] eddystoneUid(String namespace, String instance) {
        return serviceData(0xFEAA, concat(new byte[] {0, (byte) (POWER + 41)}, hex(namespace + instance), new byte[2]));
    }

    /** One service data structure of a 16-bit service UUID. */
    static byte[] serviceData(int uuid, byte[] data) {
        return concat(new byte[] {(byte) (data.length + 3), 0x16, (byte) uuid, (byte) (uuid >> 8)}, data);
    }

    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    static byte[] concat(byte[]... parts) {
        ByteBuffer buffer = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] part : parts) buffer.put(part);
        return buffer.array();
    }

    /** The texts of the notifications shown, in the order they were posted. */
    static List<String> notifications() {
        StatusBarNotification[] shown = app().getSystemService(NotificationManager.class).getActiveNotifications();
        Arrays.sort(shown, Comparator.comparingInt(StatusBarNotification::getId));
        List<String> texts = new ArrayList<>();
        for (StatusBarNotification n : shown) texts.add(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }
}
