package scanning;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.eddystone.Advertisement;
import com.beacons.sdk.protocol.types.BeaconType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stores and updates beacons from scan results. Entries that exceed their timeout can be evicted.
 */
public class BeaconCache {

  /** The default expiration period, 20 sec */
  public static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(20);

  /** The extended timeout period for telemetry data processing, 100 sec */
  public static final long EXTENDED_TIMEOUT = TimeUnit.SECONDS.toMillis(100);

  /** Expiration period in milliseconds used to expire beacons. */
  public long timeout = DEFAULT_TIMEOUT;

  /**
   * Built from timeout's value at field initialisation. Assigning timeout later does not update
   * it.
   */
  public ScanPeriods scanPeriods = new ScanPeriods(timeout, 30000);

  /**
   * Caches Eddystone frames, both UID and telemetry ones.
   */
  public final ConcurrentHashMap<String, CacheEntry> uidEntries;

  /**
   * Caches entries that a snapshot exposes as its telemetry items.
   */
  public final ConcurrentHashMap<String, CacheEntry> telemetryEntries;


  /**
   * Represents cached data.
   */
  public static class CacheEntry {
    /** Beacon type */
    public BeaconType type;

    /** Discovered information from beacons */
    public Object payload;


    /** Time when observed */
    public Long timestamp;

    /**
     * Payload and type must be non-null or a NullPointerException is thrown. Timestamp is not
     * checked, but evictExpired unboxes it.
     */
    public CacheEntry(BeaconType type, Object payload, Long timestamp) {
      this.payload = payload;
      if (payload == null) {
        throw new NullPointerException();
      }
      if (type == null) {
        throw new NullPointerException();
      }
      this.type = type;
      this.timestamp = timestamp;
    }
  }

  /**
   * Wrapper for holding results of a scan cycle
   */
  public static class CacheSnapshot {
    public final Map<BeaconType, List> uidItems;
    public final Map<BeaconType, List> telemetryItems;

    /**
     * Every BeaconType gets a list, even an empty one. The lists are filled once, so later cache
     * changes do not alter the snapshot.
     */
    public CacheSnapshot(ConcurrentHashMap<String, CacheEntry> uidItems,
        ConcurrentHashMap<String, CacheEntry> telemetryItems) {
      this.uidItems = new HashMap<>();
      this.telemetryItems = new HashMap<>();

      // Initialize empty lists for each type
      for (BeaconType type : BeaconType.values()) {
        this.uidItems.put(type, new ArrayList());
        this.telemetryItems.put(type, new ArrayList());
      }

      for (CacheEntry entry : uidItems.values()) {
        this.uidItems.get(entry.type).add(entry.payload);
      }

      for (CacheEntry entry : telemetryItems.values()) {
        this.telemetryItems.get(entry.type).add(entry.payload);
      }
    }

    /**
     * The uid items of the type followed by its telemetry items, in a new list. Unchecked: T must
     * match the payload class stored under that type.
     */
    public <T> List<T> getItems(BeaconType type) {
      List<T> items = new ArrayList<>();
      items.addAll(uidItems.get(type) != null ? uidItems.get(type) : Collections.<T>emptyList());
      items.addAll(telemetryItems.get(type) != null ? telemetryItems.get(type) : Collections.<T>emptyList());
      return items;
    }
  }

  public BeaconCache() {
    this.uidEntries = new ConcurrentHashMap<>();
    this.telemetryEntries = new ConcurrentHashMap<>();
  }

  /**
   * An existing entry is updated in place, and its type may change under the same key. On that
   * path the null checks repeat the constructor's.
   */
  public final CacheEntry putEntry(Map<String, CacheEntry> map, String entryKey, Object payload,
      BeaconType type, long timestamp) {

    CacheEntry entry = map.get(entryKey);

    if (entry == null) {
      entry = new CacheEntry(type, payload, timestamp);
      map.put(entryKey, entry);
    } else {
      if (payload == null) {
        throw new NullPointerException();
      }
      if (type == null) {
        throw new NullPointerException();
      }
      entry.payload = payload;
      entry.type = type;
      entry.timestamp = Long.valueOf(timestamp);
    }

    return entry;
  }

  /** Creates a beacon key in the map */
  public final String createBeaconKey(Beacon beacon) {
    // One key per MAC address for this type, so a later beacon from the same device replaces the
    // earlier one.
    return BeaconType.ESTIMOTE_DEFAULT.name() + "-" + beacon.macAddress.toStandardString();
  }

  /**
   * Removes beacon items outside given timestamp boundaries
   * @param timestamp current timestamp
   */
  public final void evictExpired(Map<String, CacheEntry> entries, long timestamp) {

    Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<String, CacheEntry> beaconEntry = iterator.next();
      CacheEntry entry = beaconEntry.getValue();
      // Use the extended timeout period to listen for Telemetry Frames
      // At the moment only the Eddystone Telemetry is considered
      boolean isTelemetry = entry.type == BeaconType.EDDYSTONE_TELEMETRY;
      boolean isExtendedPeriod = timestamp - entry.timestamp.longValue() > EXTENDED_TIMEOUT;
      // Either the Entry is Telemetry and the extended period didn't expire
      if (isTelemetry && !isExtendedPeriod) {
        continue;
      }

      isTelemetry = entry.type == BeaconType.EDDYSTONE_TELEMETRY;
      // Either is NOT Telemetry and the Timeout period didnt expire
      // Note that the timeout period is calculated using the scan period, in order
      // to not purge any beacon before the scan cycle ends.
      if (!isTelemetry) {
        boolean isTimedout = timestamp - entry.timestamp > Math.max(scanPeriods.scanPeriod * 2, timeout);
        if (!isTimedout) {
          continue;
        }
      }

      iterator.remove();
    }
  }

  /** Returns a string key for a frame, to be used as storage key in a map */
  public final String createFrameKey(Advertisement parsedRecord) {
    // UID and telemetry frames from the same MAC get different keys, so both are cached side by
    // side.
    BeaconType beaconType =
        parsedRecord.telemetry == null ? BeaconType.EDDYSTONE_UID : BeaconType.EDDYSTONE_TELEMETRY;
    return beaconType.name() + "-" + parsedRecord.macAddress.toStandardString();
  }

  /**
   * Adds an Eddystone frame to the cache, keyed by its frame type and address.
   */
  public void addEddystoneFrame(Advertisement parsedRecord, long timestamp) {
    BeaconType type;

    if (parsedRecord.telemetry == null) {
      type = BeaconType.EDDYSTONE_UID;
    } else {
      type = BeaconType.EDDYSTONE_TELEMETRY;
    }

    String frameKey = createFrameKey(parsedRecord);
    // Both frame kinds go into uidEntries. Snapshots separate them by entry type.
    putEntry(this.uidEntries, frameKey, parsedRecord, type, timestamp);
  }
}
