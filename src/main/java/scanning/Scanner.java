package scanning;

import android.bluetooth.BluetoothDevice;

import com.beacons.sdk.bluetooth.scan.ScanRecord;

/** Abstracts the scanning process */
public interface Scanner {

  /** Updates the scan periods used by the scanner */
  void configure(ScanPeriods scanPeriods, ScanMode mode);

  /** Starts the scanning process */
  boolean start();

  /** Stops any pending tasks, clears scanning schedule */
  void stop();

  /** Resets the scanner back to its initial state */
  void reset();

  /**
   * Advances the scan/wait cycle one step.
   */
  void scheduleWakeup(AlarmType alarmType);

  interface ScanCallback {
    /**
     * b is the RSSI reported by the platform scan callback.
     */
    void onDeviceFound(BluetoothDevice device, int b, ScanRecord scanRecord, long timestamp);

    void onScanFinished();

    void onScanError(int errorCode);
  }

  /** Lists alternative alarm modes */
  enum AlarmType {
    SYSTEM_ALARM,
    HANDLER_ALARM
  }

  enum ScanMode {
    BACKGROUND,
    FOREGROUND
  }
}
