package com.beacons.sdk.cloud.model;

import java.util.UUID;

/**
 * The real identity of a secure-UUID beacon, as the beacon cloud reports it.
 */
public class RangingResponse {

  public final UUID proximityUuid;
  public final Integer major;
  public final Integer minor;

  public RangingResponse(UUID proximityUuid, Integer major, Integer minor) {
    this.proximityUuid = proximityUuid;
    this.major = major;
    this.minor = minor;
  }
}
