package scanning;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import com.beacons.sdk.bluetooth.scan.ScanRecord;
import com.beacons.sdk.common.util.Logger;
import app.signal.filter.SignalState;

/**
 * Default Bluetooth scanning process
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothScanEngine implements ScanEngine {
  /**
   * Null when the device lacks Bluetooth LE or a BluetoothManager. start() then always returns
   * false.
   */
  public final BluetoothAdapter adapter;

  public final BluetoothAdapter.LeScanCallback scanCallback;

  public final Scanner.ScanCallback callback;

  public boolean scanning;

  public class LeScanListener implements BluetoothAdapter.LeScanCallback {

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int b, byte[] bytes) {
      // The timestamp comes from elapsedRealtime, which is monotonic and not wall-clock time.
      callback.onDeviceFound(
          bluetoothDevice, b, ScanRecord.parse(bytes), SystemClock.elapsedRealtime());
    }
  }

  @Override public void onResult(SignalState unused) {
    // nothing to do for this engine
  }

  @Override
  public void pause() {
    // nothing to do for this engine
  }

  @Override
  public void stop() {
    try {
      // Cleared before stopLeScan, so an adapter that throws still leaves the engine startable.
      // Exceptions are logged, not rethrown.
      this.scanning = false;

      if (adapter != null) {
        adapter.stopLeScan(scanCallback);
      }
    } catch (Exception e) {
      Logger.logException("BluetoothAdapter throws unexpected exception", e);
    }
  }

  /**
   * Prepares the Engine to run with further calls to start
   */
  @Override public void configure(ScanPeriods scanPeriods, boolean isBackground, boolean scanning) {
    // nothing to do for this engine
  }

  /**
   * Starts the scanning
   *
   * @return false if the engine cannot start scanning, true otherwise
   */
  @SuppressWarnings("deprecation")
  @Override
  public boolean start() {
    // Returns false when already scanning, which DefaultScanner treats as a start failure.
    if (scanning) {
      return false;
    }

    // Constructors sets this to null, if this device has no bluetooth capability
    if (adapter == null) {
      Logger.warn("No bluetooth adapter on this device, not starting scanning.");
      return false;
    }

    // Both the adapter state and isEnabled must agree before a scan is attempted.
    if (adapter.getState() != BluetoothAdapter.STATE_ON) {
      Logger.warn("Bluetooth is off, not starting scanning");
      return false;
    }
    if (!adapter.isEnabled()) {
      Logger.warn("Bluetooth is disabled, not starting scanning");
      return false;
    }
    // The only failure that reports onScanError. The others just log and return false.
    if (!adapter.startLeScan(scanCallback)) {
      Log.wtf("EstimoteSDK", Logger.getPrefix() + "Bluetooth adapter did not start le scan");
      callback.onScanError(-1);
      return false;
    }
    scanning = true;

    return true;
  }

  /**
   * Resets the engine back to the initial state by stopping the scan.
   */
  @Override public void reset() {
    stop();
  }

  public BluetoothScanEngine(Context context, Scanner.ScanCallback callback) {

    Preconditions.checkNotNull(context, "context == null");
    Preconditions.checkNotNull(callback, "callback == null");

    this.callback = callback;

    // If this device has no bluetooth hardware, set LeScanListener to null
    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      scanCallback = null;
      adapter = null;
      return;
    }

    BluetoothManager bluetoothManager =
        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

    if (bluetoothManager == null) {
      scanCallback = null;
      adapter = null;
      return;
    }

    adapter = bluetoothManager.getAdapter();
    scanCallback = new LeScanListener();
  }
}
