package com.beacons.sdk.errors;

/**
 * A failed beacon cloud request: the HTTP status, or -1 when no response arrived.
 */
public class ErrorResponse {

  public final int statusCode;

  public ErrorResponse(int statusCode) {
    this.statusCode = statusCode;
  }
}
