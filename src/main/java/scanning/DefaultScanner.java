package scanning;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import com.beacons.sdk.common.util.Logger;
import ranging.WorkerThread;

import com.estimote.sdk.service.BeaconService;

/**
 * A wrapper around a scan engine that alternates scanning and waiting periods.
 * It handles start/stop times and delayed wakeups if they are scheduled.
 */
public class DefaultScanner implements Scanner {

  public ScanState state;

  public final Context context;
  public ScanPeriods scanPeriods;

  /**
   * Runs on the worker thread. SCANNING stops, reports the finished cycle and waits. WAITING
   * starts scanning again. Ignored before the first start or after the worker quits.
   */
  @Override public void scheduleWakeup(final AlarmType alarmType) {
    if (state == ScanState.INITIALIZED) {
      return;
    }
    if (!worker.stopped) {
      worker.handler.post(new Runnable() {
        @Override public void run() {
          if (state == ScanState.SCANNING) {
            // stop() sets the state to INITIALIZED and cancels the alarm, so WAITING has to be set
            // after it.
            stop();

            callback.onScanFinished();
            state = ScanState.WAITING;

            if (scanPeriods.waitPeriod == 0) {
              // With no wait period, this posts again at once, and the WAITING state makes that
              // run call start().
              scheduleWakeup(alarmType);
            } else {
              // Schedule next start by an alarm
              BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.waitPeriod);
            }
          } else if (state == ScanState.WAITING) {
            start();
          }
        }
      });
    }
  }

  public final ScanEngine engine;
  public final ScanCallback callback;
  public final WorkerThread worker;


  /**
   * Builds a Scanner on top of the given scan engine
   * @param context The Android Context
   * @param worker the thread the scanning cycle runs on
   * @param scanPeriods an object holding the time periods for scanning and idling
   * @param scanEngine the engine that performs the scanning
   * @param callback callback will be notified upon each cycle of the scanning
   */
  public DefaultScanner(Context context, WorkerThread worker, ScanPeriods scanPeriods,
      ScanEngine scanEngine,
      ScanCallback callback) {
    Preconditions.checkNotNull(worker, "handler == null");
    this.worker = worker;
    Preconditions.checkNotNull(context, "context == null");
    this.context = context;
    Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
    this.scanPeriods = scanPeriods;
    Preconditions.checkNotNull(callback, "callback != null");
    this.callback = callback;
    this.engine = scanEngine;
    this.state = ScanState.INITIALIZED;
  }

  @Override
  public void reset() {
    // Cancels the alarm even when already INITIALIZED, unlike stop().
    BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
    this.state = ScanState.INITIALIZED;
    engine.reset();
  }

  @Override
  public void configure(ScanPeriods scanPeriods, ScanMode mode) {
    // The alarm is rescheduled when either period differs. The new periods are stored either
    // way.
    if (this.scanPeriods.scanPeriod != scanPeriods.scanPeriod
        || this.scanPeriods.waitPeriod != scanPeriods.waitPeriod) {
      BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
      // Jump into new state if needed
      if (this.state == ScanState.SCANNING) {
        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);
      } else if (this.state == ScanState.WAITING) {
        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.waitPeriod);
      }
    }
    this.scanPeriods = scanPeriods;
  }

  /**
   * Starts the scanning process
   */
  @Override
  public boolean start() {
    // Repeat calls while scanning succeed without touching the alarm or the engine.
    if (state == ScanState.SCANNING) {
      return true;
    }

    // The alarm is set before the engine starts. If the engine fails, the state stays as it was.
    BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);
    if (!engine.start()) {
      Logger.warn("Could not start Bluetooth scanning");
      return false;
    }
    state = ScanState.SCANNING;

    return true;
  }

  @Override
  public void stop() {
    // Returns the scanner to INITIALIZED, so scheduleWakeup ignores alarms until the next start.
    if (state == ScanState.INITIALIZED) {
      return;
    }
    BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
    state = ScanState.INITIALIZED;

    engine.stop();
  }

  public enum ScanState {
    INITIALIZED,
    SCANNING,
    WAITING
  }

}
