package com.beacons.sdk;

import java.util.Locale;

/**
 * A Bluetooth device address.
 */
public class MacAddress {

  /** Upper-case, colon-separated, e.g. "C4:7C:8D:6A:11:0F". */
  public final String address;

  public MacAddress(String address) {
    this.address = address.toUpperCase(Locale.US);
  }

  /** Builds the address from the string form a BluetoothDevice reports. */
  public static MacAddress fromString(String address) {
    return new MacAddress(address);
  }

  public String toStandardString() {
    return address;
  }
}
