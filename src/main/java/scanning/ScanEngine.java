package scanning;

import app.signal.filter.SignalState;

/**
 * A specific scanner engine responsible for starting and stopping a scanning operation.
 */
public interface ScanEngine {

  /**
   * Passes a signal state to the engine
   */
  void onResult(SignalState signalState);

  /**
   * Pauses the scanning
   */
  void pause();

  /** Prepares the Engine to run with further calls to start */
  void configure(ScanPeriods scanPeriods, boolean background, boolean scanning);

  /**
   * Starts the scanning
   * @return false if the engine cannot start scanning, true otherwise
   */
  boolean start();

  /**
   * Stops the scanning
   */
  void stop();

  /**
   * Resets the engine back to the initial state.
   */
  void reset();
}
