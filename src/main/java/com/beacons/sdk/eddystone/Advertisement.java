package com.beacons.sdk.eddystone;

import com.beacons.sdk.MacAddress;

/**
 * One Eddystone frame. A UID frame carries namespace and instance, and telemetry is null; a TLM
 * frame carries its bytes in telemetry, and namespace and instance are null.
 */
public class Advertisement {

  public final MacAddress macAddress;

  /** 10-byte namespace and 6-byte instance, as lower-case hex. */
  public final String namespace;
  public final String instance;

  /** The TLM frame after its frame-type byte. */
  public final byte[] telemetry;

  /** Signal expected at one metre, in dBm. */
  public final int measuredPower;
  public final int rssi;

  public Advertisement(MacAddress macAddress, String namespace, String instance, byte[] telemetry,
      int measuredPower, int rssi) {
    this.macAddress = macAddress;
    this.namespace = namespace;
    this.instance = instance;
    this.telemetry = telemetry;
    this.measuredPower = measuredPower;
    this.rssi = rssi;
  }
}
