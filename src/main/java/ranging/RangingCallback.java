package ranging;

import com.beacons.sdk.Beacon;
import com.beacons.sdk.cloud.ResponseListener;
import com.beacons.sdk.cloud.model.RangingResponse;
import com.beacons.sdk.common.util.RequestQueue;
import com.beacons.sdk.errors.ErrorResponse;

import java.net.HttpURLConnection;

/**
 * A callback used by the backend API client, which forwards to the RequestQueue callback.
 */
public class RangingCallback implements ResponseListener<RangingResponse> {

  public final RequestQueue.ResponseCallback<RangingResponse> callback;

  /**
   * rangeRequest is not stored. Only the callback is kept.
   */
  public RangingCallback(RequestQueue.RequestExecutor<Beacon, RangingResponse> rangeRequest,
      RequestQueue.ResponseCallback<RangingResponse> callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess(RangingResponse rangingResponse) {
    callback.onResponse(rangingResponse);
  }

  @Override public void onFailure(ErrorResponse errorResponse) {
    // A 404 is delivered as a null response rather than an error, so callers must treat null as
    // "not found". Every other failure goes to onError.
    if (errorResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
      // Beacon can not be found
      callback.onResponse((RangingResponse) null);
    } else {
      // Any other backend or connection problem
      callback.onError();
    }
  }
}
