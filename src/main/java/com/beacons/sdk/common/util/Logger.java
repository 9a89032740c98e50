package com.beacons.sdk.common.util;

import android.util.Log;

/**
 * Logging of the beacon SDK, under one tag, each line prefixed with the thread it ran on.
 */
public final class Logger {

  public static final String TAG = "EstimoteSDK";

  public static void warn(String message) {
    Log.w(TAG, getPrefix() + message);
  }

  public static void error(String message) {
    Log.e(TAG, getPrefix() + message);
  }

  public static void logException(String message, Throwable e) {
    Log.e(TAG, getPrefix() + message, e);
  }

  public static String getPrefix() {
    return "[" + Thread.currentThread().getName() + "] ";
  }

  private Logger() {
  }
}
