package com.beacons.sdk.analytics.event;

/**
 * One telemetry report for the beacon cloud's analytics.
 */
public class AnalyticsEvent {

  public AnalyticsEventTimes times;
  public AnalyticsEventFlags flags;

  public static class AnalyticsEventTimes {
    public Boolean motionState;
    public long motionDurationSeconds;
    public long previousMotionDurationSeconds;
  }

  public static class AnalyticsEventFlags {
    public Boolean firstStatusFlag;
    public Boolean secondStatusFlag;
  }
}
