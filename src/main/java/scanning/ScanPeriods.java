package scanning;

/**
 * The lengths of one scan cycle: how long to scan, then how long to wait before the next scan, in
 * milliseconds.
 */
public class ScanPeriods {

  public final long scanPeriod;
  public final long waitPeriod;

  public ScanPeriods(long scanPeriod, long waitPeriod) {
    this.scanPeriod = scanPeriod;
    this.waitPeriod = waitPeriod;
  }
}
