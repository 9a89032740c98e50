package com.beacons.sdk.internal;

import com.estimote.sdk.service.BeaconService;

import ranging.RangingController;

/**
 * The scan that found a beacon: the service's scan listener and the time of the sighting. A cloud
 * lookup started for that beacon delivers its result through it.
 */
public class ScanSession implements RangingController.RequestCallback {

  public final BeaconService.ScanListener owner;

  /** elapsedRealtime of the sighting */
  public final long timestamp;

  public ScanSession(BeaconService.ScanListener owner, long timestamp) {
    this.owner = owner;
    this.timestamp = timestamp;
  }
}
