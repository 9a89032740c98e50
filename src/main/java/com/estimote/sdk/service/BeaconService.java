package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.MacAddress;
import com.beacons.sdk.Region;
import com.beacons.sdk.bluetooth.scan.ScanRecord;
import com.beacons.sdk.common.util.Logger;
import com.beacons.sdk.eddystone.Advertisement;
import com.beacons.sdk.internal.ScanSession;
import com.beacons.sdk.protocol.types.BeaconType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.signal.filter.RssiFilterManager;
import app.telemetry.model.TelemetryPacket;
import app.telemetry.parse.TelemetryParser;
import app.telemetry.parse.TelemetryProcessor;
import ranging.RangingController;
import ranging.RangingManager;
import ranging.RangingSession;
import ranging.WorkerThread;
import scanning.BeaconCache;
import scanning.BluetoothScanEngine;
import scanning.DefaultScanner;
import scanning.Scanner;

/**
 * Scans for beacons in scan/wait cycles and reports, after each scan, the beacons of every ranged
 * region to the client's Messenger. Started with the regions' proximity UUIDs (EXTRA_REGION_IDS),
 * whether to report Eddystone-UID frames (EXTRA_SCAN_EDDYSTONE) and the client (EXTRA_MESSENGER);
 * each start replaces the regions. All scan state is kept on the worker thread.
 *
 * The client receives MSG_RANGING_RESULT with an ArrayList of Beacon, nearest first, and
 * MSG_EDDYSTONE_RESULT with an ArrayList of Advertisement, then MSG_SCAN_CYCLE_END once the scan's
 * results have all been sent.
 */
public class BeaconService extends Service {

  public static final String EXTRA_REGION_IDS = "regionIds";
  public static final String EXTRA_SCAN_EDDYSTONE = "scanEddystone";
  public static final String EXTRA_MESSENGER = "messenger";

  public static final int MSG_RANGING_RESULT = 1;
  public static final int MSG_EDDYSTONE_RESULT = 2;
  public static final int MSG_SCAN_CYCLE_END = 3;

  /** iBeacons are Apple manufacturer data starting 0x02 0x15. */
  public static final int APPLE_COMPANY_ID = 0x004C;
  public static final ParcelUuid EDDYSTONE_SERVICE_UUID =
      ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");

  /** The running service, which the scan alarm wakes. Null while none runs. */
  public static BeaconService instance;

  public final BeaconCache beaconCache = new BeaconCache();
  public final RangingManager rangingManager = new RangingManager();
  public final RangingController rangingController = new RangingController();
  public final TelemetryParser telemetryParser = new TelemetryParser();
  public final TelemetryProcessor telemetryProcessor = new TelemetryProcessor();
  public RssiFilterManager rssiFilterManager;
  public WorkerThread worker;
  public DefaultScanner scanner;
  public Messenger client;
  public boolean scanEddystone;

  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    worker = new WorkerThread("BeaconService", Process.THREAD_PRIORITY_BACKGROUND);
    rssiFilterManager = new RssiFilterManager(this);
    ScanListener listener = new ScanListener(this);
    scanner = new DefaultScanner(this, worker, rangingManager.scanPeriods,
        new BluetoothScanEngine(this, listener), listener);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      return START_NOT_STICKY;
    }
    final ArrayList<String> regionIds = intent.getStringArrayListExtra(EXTRA_REGION_IDS);
    final boolean eddystone = intent.getBooleanExtra(EXTRA_SCAN_EDDYSTONE, false);
    final Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
    worker.handler.post(new Runnable() {
      @Override public void run() {
        client = messenger;
        scanEddystone = eddystone;
        rangingManager.rangingSessions.clear();
        rangingManager.rangingTasks.clear();
        if (regionIds != null) {
          for (String regionId : regionIds) {
            Region region = new Region(UUID.fromString(regionId));
            rangingManager.rangingSessions.add(new RangingSession(region, messenger));
            rangingManager.rangingTasks.add(new RangingManager.RangingTask(region, messenger));
          }
        }
        scanner.start();
      }
    });
    return START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    instance = null;
    worker.handler.post(new Runnable() {
      @Override public void run() {
        scanner.stop();
      }
    });
    worker.quit();
    super.onDestroy();
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Caches what one advertisement carries: an iBeacon, an Eddystone frame (when Eddystone is
   * scanned) or a telemetry frame. A beacon new to the cache is handed to the cloud lookup, which
   * resolves it when its UUID is a secure one.
   */
  public final void onAdvertisement(ScanListener listener, BluetoothDevice device, int rssi,
      ScanRecord record, long timestamp) {
    MacAddress macAddress = MacAddress.fromString(device.getAddress());

    byte[] appleData = record.manufacturerData.get(APPLE_COMPANY_ID);
    if (appleData != null && appleData.length >= 23 && appleData[0] == 0x02
        && appleData[1] == 0x15) {
      ByteBuffer buffer = ByteBuffer.wrap(appleData, 2, 21);
      UUID proximityUuid = new UUID(buffer.getLong(), buffer.getLong());
      int major = buffer.getShort() & 0xFFFF;
      int minor = buffer.getShort() & 0xFFFF;
      int measuredPower = buffer.get();
      Beacon beacon = new Beacon(proximityUuid, macAddress, major, minor, measuredPower,
          rssiFilterManager.filterRssi(device, rssi, timestamp, BeaconType.ESTIMOTE_DEFAULT));
      String key = beaconCache.createBeaconKey(beacon);
      boolean isNew = !beaconCache.uidEntries.containsKey(key);
      beaconCache.putEntry(beaconCache.uidEntries, key, beacon, BeaconType.ESTIMOTE_DEFAULT,
          timestamp);
      BeaconCache.CacheEntry resolved = beaconCache.telemetryEntries.get(key);
      if (isNew) {
        rangingController.startRanging(beacon, new ScanSession(listener, timestamp));
      } else if (resolved != null) {
        // A secure beacon resolved earlier is seen again: its real identity with the new signal.
        Beacon identity = (Beacon) resolved.payload;
        beaconCache.putEntry(beaconCache.telemetryEntries, key, new Beacon(identity.proximityUuid,
            macAddress, identity.major, identity.minor, measuredPower, beacon.rssi),
            BeaconType.ESTIMOTE_DEFAULT, timestamp);
      }
    }

    byte[] eddystoneData = record.getServiceData(EDDYSTONE_SERVICE_UUID);
    if (scanEddystone && eddystoneData != null && eddystoneData.length >= 2) {
      int frameType = eddystoneData[0] & 255;
      if (frameType == 0x00 && eddystoneData.length >= 18) {
        // The UID frame gives its power at 0 m; 41 dB less is the power at 1 m.
        beaconCache.addEddystoneFrame(new Advertisement(macAddress, toHex(eddystoneData, 2, 10),
            toHex(eddystoneData, 12, 6), null, eddystoneData[1] - 41,
            rssiFilterManager.filterRssi(device, rssi, timestamp, BeaconType.EDDYSTONE_UID)),
            timestamp);
      } else if (frameType == 0x20) {
        beaconCache.addEddystoneFrame(new Advertisement(macAddress, null, null,
            Arrays.copyOfRange(eddystoneData, 1, eddystoneData.length), 0, rssi), timestamp);
      }
    }

    TelemetryPacket packet = telemetryParser.parse(record, rssi, timestamp);
    if (packet != null) {
      beaconCache.putEntry(beaconCache.telemetryEntries,
          BeaconType.TELEMETRY.name() + "-" + packet.deviceId, packet, BeaconType.TELEMETRY,
          timestamp);
    }
  }

  /**
   * A scan has ended: expired entries leave the cache, every ranged region's beacons go to its
   * client, and the telemetry goes to the analytics.
   */
  public final void onScanCycle() {
    long now = SystemClock.elapsedRealtime();
    beaconCache.evictExpired(beaconCache.uidEntries, now);
    beaconCache.evictExpired(beaconCache.telemetryEntries, now);
    BeaconCache.CacheSnapshot snapshot =
        new BeaconCache.CacheSnapshot(beaconCache.uidEntries, beaconCache.telemetryEntries);
    RangingManager.RangingResult result = rangingManager.buildRangingResult(snapshot, now);
    for (RangingSession session : result.sessions) {
      send(session.messenger, MSG_RANGING_RESULT, new ArrayList<>(session.getSortedBeacons()));
    }
    if (scanEddystone) {
      List<Advertisement> frames = snapshot.getItems(BeaconType.EDDYSTONE_UID);
      send(client, MSG_EDDYSTONE_RESULT, new ArrayList<>(frames));
    }
    send(client, MSG_SCAN_CYCLE_END, null);
    telemetryProcessor.collectTelemetry(snapshot);
  }

  /** Reports the beacons of each task to the task's client. */
  public static void deliverRanges(BeaconService service, List<RangingManager.RangingTask> tasks) {
    for (RangingManager.RangingTask task : tasks) {
      service.send(task.messenger, MSG_RANGING_RESULT, new ArrayList<>(task.beacons));
    }
  }

  public final void send(Messenger messenger, int what, Object obj) {
    if (messenger == null) {
      return;
    }
    try {
      messenger.send(Message.obtain(null, what, obj));
    } catch (RemoteException e) {
      Logger.logException("Client of the beacon service is gone", e);
    }
  }

  public static String toHex(byte[] bytes, int offset, int length) {
    StringBuilder sb = new StringBuilder();
    for (int i = offset; i < offset + length; i++) {
      sb.append(String.format("%02x", bytes[i] & 255));
    }
    return sb.toString();
  }

  /**
   * Receives the scanner's callbacks and moves the sightings onto the worker thread.
   */
  public static class ScanListener implements Scanner.ScanCallback {

    public final BeaconService service;

    public ScanListener(BeaconService service) {
      this.service = service;
    }

    @Override public void onDeviceFound(final BluetoothDevice device, final int rssi,
        final ScanRecord scanRecord, final long timestamp) {
      if (scanRecord == null || service.worker.stopped) {
        return;
      }
      service.worker.handler.post(new Runnable() {
        @Override public void run() {
          service.onAdvertisement(ScanListener.this, device, rssi, scanRecord, timestamp);
        }
      });
    }

    /** Called on the worker thread. */
    @Override public void onScanFinished() {
      service.onScanCycle();
    }

    @Override public void onScanError(int errorCode) {
      Logger.error("Scanning failed with error " + errorCode);
    }
  }

  /**
   * The alarm that ends a scan or a wait: it advances the running service's scan cycle.
   */
  public static class ScanAlarmBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SCAN_ALARM = "com.estimote.sdk.service.SCAN_ALARM";

    public static PendingIntent alarmIntent(Context context) {
      Intent intent = new Intent(context, ScanAlarmBroadcastReceiver.class);
      intent.setAction(ACTION_SCAN_ALARM);
      return PendingIntent.getBroadcast(context, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Replaces any pending alarm with one that goes off after delayMillis. */
    public static void setAlarm(Context context, long delayMillis) {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + delayMillis, alarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(alarmIntent(context));
    }

    @Override public void onReceive(Context context, Intent intent) {
      BeaconService service = instance;
      if (service != null) {
        service.scanner.scheduleWakeup(Scanner.AlarmType.SYSTEM_ALARM);
      }
    }
  }
}
