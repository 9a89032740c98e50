package com.beacons.sdk.analytics.event;

import com.beacons.sdk.DeviceId;

/**
 * One telemetry report for the beacon cloud's analytics.
 */
public class AnalyticsEvent {

  public DeviceId deviceId;
  /** Lux */
  public Float ambientLight;
  /** Millivolts */
  public Float batteryVoltage;
  /** Degrees Celsius */
  public Float temperature;
  /** The device's extra sensor reading (pressure), 0 when it has none. */
  public Float auxValue;
  /** When the event was made, in milliseconds since the epoch. */
  public Long timestamp;
  public AnalyticsEventTimes times;
  public AnalyticsEventFlags flags;

  public static class AnalyticsEventTimes {
    public Boolean motionState;
    public long motionDurationSeconds;
    public long previousMotionDurationSeconds;
    public Long uptimeSeconds;
  }

  public static class AnalyticsEventFlags {
    public Boolean firstStatusFlag;
    public Boolean secondStatusFlag;
  }
}
