package com.beacons.sdk;

import java.util.UUID;

/**
 * One iBeacon as seen in a scan: its identity (proximity UUID, major, minor), the device address,
 * the calibrated signal at one metre and the received signal strength.
 */
public class Beacon {

  public final UUID proximityUuid;
  public final MacAddress macAddress;
  public final int major;
  public final int minor;
  public final int measuredPower;
  public final int rssi;

  public Beacon(UUID proximityUuid, MacAddress macAddress, int major, int minor, int measuredPower,
      int rssi) {
    this.proximityUuid = proximityUuid;
    this.macAddress = macAddress;
    this.major = major;
    this.minor = minor;
    this.measuredPower = measuredPower;
    this.rssi = rssi;
  }

  public MacAddress getMacAddress() {
    return macAddress;
  }

  public int getMeasuredPower() {
    return measuredPower;
  }

  public int getRssi() {
    return rssi;
  }

  @Override public String toString() {
    return "Beacon{proximityUuid=" + proximityUuid + ", major=" + major + ", minor=" + minor
        + ", macAddress=" + macAddress.toStandardString() + ", measuredPower=" + measuredPower
        + ", rssi=" + rssi + '}';
  }
}
