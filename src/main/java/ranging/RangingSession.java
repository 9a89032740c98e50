/*
 * Holds one ranging region, the messenger it belongs to, and the beacons that currently match that
 * region. filterBeacons rebuilds the beacon list from each new collection, and getSortedBeacons
 * orders that same list by estimated distance. Equality and hashing use only the region, so a set
 * keeps one session per region.
 */
package ranging;

import android.os.Messenger;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.Proximity;
import com.beacons.sdk.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RangingSession {

  public static final Comparator<Beacon> DISTANCE_ORDER = new Comparator<Beacon>() {
    @Override public int compare(Beacon beacon, Beacon beacon2) {
      return Double.compare(Proximity.distanceOf(beacon),
          Proximity.distanceFromSignal(beacon2.getRssi(), beacon2.getMeasuredPower()));
    }
  };

  public final Region region;
  public final Messenger messenger;
  public final List<Beacon> beacons;

  public RangingSession(Region region, Messenger messenger) {
    this.region = region;
    this.messenger = messenger;
    this.beacons = new ArrayList<>();
  }

  /**
   * Sorts the live list in place and returns it rather than a copy, so a later filterBeacons call
   * changes what callers hold.
   */
  public final Collection<Beacon> getSortedBeacons() {
    Collections.sort(beacons, DISTANCE_ORDER);
    return beacons;
  }

  /**
   * Clearing first keeps only matches from this call; an empty collection leaves the list empty.
   */
  public final void filterBeacons(Collection<Beacon> unresolvedBeacons) {
    beacons.clear();
    for (Beacon beacon : unresolvedBeacons) {
      if (Proximity.matches(beacon, region)) {
        beacons.add(beacon);
      }
    }
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RangingSession that = (RangingSession) o;

    // Two sessions with null regions are equal, which matches the zero hash below.
    return !(region != null ? !region.equals(that.region) : that.region != null);
  }

  @Override public int hashCode() {
    return region != null ? region.hashCode() : 0;
  }
}
