/*
 * Resolves beacons with secure UUIDs through the cloud API and feeds the result back into
 * scanning. The request queue's executor asks the API client for details by UUID, major and minor,
 * and wraps the queue callback in a RangingCallback. startRanging skips beacons without a secure
 * UUID, and skips all beacons when credentials are missing; otherwise it enqueues the beacon. A
 * found beacon is rebuilt, cached and ranged through the owning session's service. The
 * RequestCallback argument is cast to ScanSession, so any other implementation fails with
 * ClassCastException when a response arrives.
 */
package ranging;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.cloud.api.AnalyticsManager;
import com.beacons.sdk.cloud.model.RangingResponse;
import com.beacons.sdk.common.util.Logger;
import com.beacons.sdk.common.util.RequestQueue;
import com.beacons.sdk.common.util.SecureRegion;
import com.beacons.sdk.internal.ScanSession;
import scanning.BeaconCache;
import com.beacons.sdk.protocol.types.BeaconType;

import com.estimote.sdk.service.BeaconService;

/**
 * Used for resolving additional information about a beacon using the cloud API
 */
public class RangingController {

  public interface RequestCallback {}

  /**
   * RangingCallback turns a 404 into a null response and any other failure into onError, so the
   * callbacks below see exactly those two outcomes.
   */
  public final RequestQueue<Beacon, RangingResponse> requests =
      new RequestQueue<>(new RequestQueue.RequestExecutor<Beacon, RangingResponse>() {
        @Override public void execute(Beacon request,
            RequestQueue.ResponseCallback<RangingResponse> callback) {
          getApiClient().getBeaconDetails(request.proximityUuid, request.major, request.minor,
              new RangingCallback(this, callback));
        }
      });

  /** Enqueues the beacon to be resolved from the cloud API */
  public void startRanging(final Beacon beacon, final RequestCallback callback) {
    if (!SecureRegion.SECURE_UUIDS.contains(beacon.proximityUuid)) {
      // no need to resolve additional information for a default iBeacon
      return;
    }

    if (!AnalyticsManager.hasCredentials()) {
      Logger.error("SecureRegion used without AppID and AppToken being set. See EstimoteSDK#initialize in order to resolve Secure UUID beacons");
      return;
    }

    this.requests.enqueue(beacon, new RequestQueue.ResponseCallback<RangingResponse>() {
      @Override public void onResponse(RangingResponse rangingResponse) {
        // Null means the cloud did not find the beacon, so nothing is cached or delivered.
        if (rangingResponse != null) {
          // Merge missing information from the API
          Beacon resolvedBeacon = new Beacon(rangingResponse.proximityUuid, beacon.getMacAddress(),
              rangingResponse.major.intValue(), rangingResponse.minor.intValue(),
              beacon.getMeasuredPower(), beacon.getRssi());
          // Cache the resolved beacon and deliver its ranges through the session's service
          ScanSession session = (ScanSession) callback;
          // The key is ESTIMOTE_DEFAULT plus the MAC address, so resolving the same beacon again
          // overwrites its entry instead of adding one.
          BeaconCache cache = session.owner.service.beaconCache;
          long timestamp = session.timestamp;
          cache.putEntry(cache.telemetryEntries, cache.createBeaconKey(resolvedBeacon),
              resolvedBeacon, BeaconType.ESTIMOTE_DEFAULT, timestamp);
          BeaconService service = session.owner.service;
          // The resolved beacon is ranged as the only resolvement beacon with no telemetry beacon,
          // which yields only tasks that were not observed before.
          BeaconService.deliverRanges(service,
              service.rangingManager.rangeBeacons(resolvedBeacon, null, session.timestamp));
        }
      }

      // Errors are dropped, and this code does not retry.
      @Override public void onError() {

      }
    });
  }

  /**
   * Each call looks up the shared instance again rather than holding a reference.
   */
  public AnalyticsManager getApiClient() {
    return AnalyticsManager.getInstance();
  }
}
