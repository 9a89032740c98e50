package com.beacons.sdk.cloud;

import com.beacons.sdk.errors.ErrorResponse;

/**
 * Receives the outcome of one beacon cloud request.
 */
public interface ResponseListener<T> {

  void onSuccess(T response);

  void onFailure(ErrorResponse errorResponse);
}
