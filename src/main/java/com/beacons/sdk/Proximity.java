package com.beacons.sdk;

/**
 * Region matching and distance estimates for beacons.
 */
public final class Proximity {

  /** Path-loss exponent of free space. */
  public static final double PATH_LOSS_EXPONENT = 2.0;

  public static boolean matches(Beacon beacon, Region region) {
    return region.proximityUuid == null || region.proximityUuid.equals(beacon.proximityUuid);
  }

  /** Estimated distance to the beacon, in metres. */
  public static double distanceOf(Beacon beacon) {
    return distanceFromSignal(beacon.getRssi(), beacon.getMeasuredPower());
  }

  /**
   * Log-distance path loss: the measured power is the signal at one metre, so a reading equal to
   * it gives 1 m, and each 20 dB weaker gives ten times the distance.
   */
  public static double distanceFromSignal(int rssi, int measuredPower) {
    return Math.pow(10.0, (measuredPower - rssi) / (10.0 * PATH_LOSS_EXPONENT));
  }

  private Proximity() {
  }
}
