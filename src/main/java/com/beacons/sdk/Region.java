package com.beacons.sdk;

import java.util.UUID;

/**
 * A set of beacons that share a proximity UUID. A null UUID matches every beacon.
 */
public class Region {

  public final UUID proximityUuid;

  public Region(UUID proximityUuid) {
    this.proximityUuid = proximityUuid;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Region region = (Region) o;

    return proximityUuid != null ? proximityUuid.equals(region.proximityUuid)
        : region.proximityUuid == null;
  }

  @Override public int hashCode() {
    return proximityUuid != null ? proximityUuid.hashCode() : 0;
  }

  @Override public String toString() {
    return "Region{proximityUuid=" + proximityUuid + '}';
  }
}
