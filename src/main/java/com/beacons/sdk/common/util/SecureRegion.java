package com.beacons.sdk.common.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Proximity UUIDs that secure beacons advertise in place of their real one. A beacon seen with one
 * of them is resolved through the beacon cloud. The set is a setting: the comma-separated UUIDs of
 * the system property app.beacon.secureUuids, and it can be changed at run time.
 */
public final class SecureRegion {

  public static final Set<UUID> SECURE_UUIDS =
      Collections.synchronizedSet(new HashSet<UUID>());

  static {
    for (String uuid : System.getProperty("app.beacon.secureUuids", "").split(",")) {
      if (uuid.trim().length() > 0) {
        SECURE_UUIDS.add(UUID.fromString(uuid.trim()));
      }
    }
  }

  private SecureRegion() {
  }
}
