package com.beacons.sdk.protocol.types;

/**
 * The kinds of advertisement the SDK tells apart.
 */
public enum BeaconType {
  /** An iBeacon packet. */
  ESTIMOTE_DEFAULT,
  /** An Eddystone-UID frame. */
  EDDYSTONE_UID,
  /** An Eddystone-TLM frame. */
  EDDYSTONE_TELEMETRY,
  /** A telemetry packet merged from the frames of service 0xFE9A. */
  TELEMETRY,
  /** A sticker beacon. */
  NEARABLE
}
