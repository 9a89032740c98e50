package ranging;

import android.os.Messenger;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.Proximity;
import com.beacons.sdk.Region;
import scanning.BeaconCache.CacheSnapshot;
import scanning.ScanPeriods;
import com.beacons.sdk.protocol.types.BeaconType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Abstracts the handling of ranging processes from an event-oriented scanning cycle 
 */
public class RangingManager {

  /** The default ranging period, 20 sec */
  public static final long DEFAULT_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(20);

  /** The ranging period, in milliseconds */
  public long scanPeriod = DEFAULT_SCAN_PERIOD;
  public ScanPeriods scanPeriods = new ScanPeriods(scanPeriod, 30000);

  public RangingListener listener;

  /** Lists all active beacon range requests, partitioned by the range regions */
  public final Set<RangingSession> rangingSessions = new HashSet<>();

  /** A set of ranging requests that have been observed recently */
  public final Set<RangingTask> rangingTasks = new HashSet<>();

  /**
   * Each task whose region matches a beacon is refiltered against the whole collection and stamped
   * with the timestamp. A task is returned only on its first observation since it was last
   * expired, so the list has no duplicates.
   */
  public final List<RangingTask> collectNewRanges(Collection<Beacon> resolvedBeacons,
      Collection<Beacon> telemetryBeacons, long timestamp) {

    ArrayList<RangingTask> newRanges = new ArrayList<>();

    for (Beacon beacon : resolvedBeacons) {
      for (RangingTask task : findMatchingRanges(beacon, false)) {
        task.filterBeacons(resolvedBeacons);
        task.lastSeen = timestamp;
        if (!task.observed) {
          task.observed = true;
          newRanges.add(task);
        }
      }
    }

    for (Beacon beacon : telemetryBeacons) {
      for (RangingTask task : findMatchingRanges(beacon, true)) {
        task.filterBeacons(telemetryBeacons);
        task.lastSeen = timestamp;
        if (!task.observed) {
          task.observed = true;
          newRanges.add(task);
        }
      }
    }

    return newRanges;
  }

  /**
   * Sessions are refiltered and tasks stamped before expiry runs, so expiry sees this call's
   * timestamps.
   */
  public RangingResult buildRangingResult(CacheSnapshot snapshot, long timestamp) {
    List<Beacon> resolvedBeacons = snapshot.getItems(BeaconType.ESTIMOTE_DEFAULT);
    // The telemetry list falls back to empty when the snapshot has no list for the type.
    List<Beacon> telemetryBeacons = (snapshot.telemetryItems.get(BeaconType.ESTIMOTE_DEFAULT) != null) ? snapshot.telemetryItems.get(BeaconType.ESTIMOTE_DEFAULT) : Collections.<Beacon>emptyList();

    // Resolve existing range regions
    for (RangingSession session : rangingSessions) {
      session.filterBeacons(resolvedBeacons);
    }

    // Resolve added/existing range tasks
    collectNewRanges(resolvedBeacons, telemetryBeacons, timestamp);

    // Expire old ranges
    ArrayList<RangingTask> expiredRanges = new ArrayList<>();
    // The window is at least twice the scanner's scan period. For example, scanPeriods.scanPeriod
    // 20000 and scanPeriod 20000 give 40000 ms.
    final long expiryPeriod = Math.max(scanPeriods.scanPeriod * 2, scanPeriod);
    for (RangingTask task : rangingTasks) {
      // Only observed tasks can expire. Clearing observed lets collectNewRanges report the task as
      // new again when it reappears.
      final boolean expired = task.observed && !task.isRecent(timestamp, expiryPeriod);
      if (expired) {
        task.lastSeen = -1;
        task.observed = false;
      }
      if (expired) {
        expiredRanges.add(task);
      }
    }

    // The sessions are copied into a new list, so later changes to the set do not alter the
    // result.
    return new RangingResult(expiredRanges, new ArrayList<>(rangingSessions));
  }



  /** Use when we want a range of just a single beacon */
  public List<RangingTask> rangeBeacons(Beacon resolementBeacon, Beacon telemetryBeacon, long timestamp) {
    // A null beacon becomes an empty collection, so either argument may be null.
    Collection<Beacon> resolvementCollection = resolementBeacon != null ? Collections.singleton(resolementBeacon) : Collections.<Beacon>emptyList();
    Collection<Beacon> telemetryCollection = telemetryBeacon != null ? Collections.singleton(telemetryBeacon) : Collections.<Beacon>emptyList();

    return collectNewRanges(resolvementCollection, telemetryCollection, timestamp);
  }

  /**
   * Tasks match by region. When isTelemetry is true, no task is returned.
   */
  public final List<RangingTask> findMatchingRanges(Beacon baseBeacon, boolean isTelemetry) {
    List<RangingTask> ranges = new ArrayList<>();

    for (RangingTask task : rangingTasks) {
      if (Proximity.matches(baseBeacon, task.region) && !isTelemetry) {
        ranges.add(task);
      }
    }

    return ranges;
  }

  /**
   * Does nothing without a listener. Task regions come before session regions, and a region used
   * by both appears twice.
   */
  public final void notifyListener() {
    if (listener != null) {
      List<Region> activeRegions = new ArrayList<>();
      for (RangingTask task : rangingTasks) {
        activeRegions.add(task.region);
      }
      for (RangingSession session : rangingSessions) {
        activeRegions.add(session.region);
      }
      listener.onRangingUpdate(activeRegions);
    }
  }

  /** Tells whether any ranging task is still recent at the given timestamp */
  public boolean hasRecentRange(long timestamp) {
    // The larger of the two scan periods, which is half the expiry window whenever
    // scanPeriods.scanPeriod is the larger.
    final long BIG_ENOUGH_FOR_IMMEDIATE_RANGE = Math.max(scanPeriod, scanPeriods.scanPeriod);

    for (RangingTask range : rangingTasks) {
      if (range.isRecent(timestamp, BIG_ENOUGH_FOR_IMMEDIATE_RANGE)) {
        return true;
      }
    }
    return false;
  }

  public interface RangingListener {
    void onRangingUpdate(List<Region> ranges);
  }

  public static class RangingResult {
    public final List<RangingTask> ranges;
    public final List<RangingSession> sessions;

    public RangingResult(List<RangingTask> ranges, List<RangingSession> sessions) {
      this.ranges = ranges;
      this.sessions = sessions;
    }
  }

  /**
   * A region whose beacons are reported when it is first observed. lastSeen is -1 while the task
   * is not observed. Equality and hash use the region alone, like RangingSession.
   */
  public static class RangingTask {
    public final Region region;
    public final Messenger messenger;
    public final List<Beacon> beacons = new ArrayList<>();
    public long lastSeen = -1;
    public boolean observed;

    public RangingTask(Region region, Messenger messenger) {
      this.region = region;
      this.messenger = messenger;
    }

    /** Replaces the beacons with those of the collection that match the region. */
    public final void filterBeacons(Collection<Beacon> beaconsSeen) {
      beacons.clear();
      for (Beacon beacon : beaconsSeen) {
        if (Proximity.matches(beacon, region)) {
          beacons.add(beacon);
        }
      }
    }

    /** Tells whether the task was seen within window milliseconds before now. */
    public final boolean isRecent(long now, long window) {
      return lastSeen >= 0 && now - lastSeen <= window;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      return region.equals(((RangingTask) o).region);
    }

    @Override public int hashCode() {
      return region.hashCode();
    }
  }

}
