package com.beacons.sdk.config;

import android.content.Context;

/**
 * Switches of the SDK, all off by default. Each is stored under its name in the shared
 * preferences file "beacon_sdk_features".
 */
public enum FeatureFlag {
  DISABLE_SIGNAL_FILTERING;

  public static final String PREFS_NAME = "beacon_sdk_features";

  public boolean isEnabled(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(name(), false);
  }
}
