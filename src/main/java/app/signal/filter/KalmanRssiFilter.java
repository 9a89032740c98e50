/*
 * Smooths a stream of integer RSSI readings with a Kalman-style estimator whose level, rate and
 * covariance terms live in public fields. Each filter call measures the time since the previous
 * call, advances the state by that interval and blends in the new reading. The result is the floor
 * of the estimate. Readings above 20 bypass the filter and leave the state untouched. A gap longer
 * than step, or construction, calls reset, which starts again from a level of -128 with very large
 * variance.
 */
package app.signal.filter;

public class KalmanRssiFilter {
    public Long lastTimestamp;
    public double step = 5.0;

    public double variance;

    public double estimate;
    public double velocity;
    public double filteredRssi;
    public double drift;
    public double noise;
    public double gain;
    public KalmanRssiFilter(long stepMillis) {
        // step is kept in seconds so it can be compared with dt: 5000 ms becomes 5.0.
        this.step = stepMillis / 1000.0;
        reset();
    }
    
    public int filter(int rssi, long timestamp) {
        // Readings above 20 return unchanged and do not update lastTimestamp, so the next dt spans
        // back to the last filtered reading.
        if (rssi > 20) {
            return rssi;
        }
        
        double z = rssi;
        if (z > 20.0) {
            return rssi;
        }
        
        // A gap longer than the step restarts the filter
        double dt = 0.0;
        // On the first call lastTimestamp is null, so dt stays 0 and the reading is blended as a
        // fresh start.
        if (lastTimestamp != null) {
            dt = (timestamp - lastTimestamp) / 1000.0;
            if (dt > step) {
                reset();
                dt = 0.0;
                lastTimestamp = timestamp;
            }
        }
        lastTimestamp = timestamp;
        
        double xHat = estimate;
        double xDot = velocity;
        double P = variance;
        double gamma = gain;
        double q = noise;
        double m = drift;
        double mu = dt * m;
        double nu = mu + q;
        // Difference between the predicted and the measured value
        double innovation = dt * xDot + -z + xHat;
        // Right after reset P is 1e8, so deno is about 5e7 and the correction term below is tiny,
        // leaving the estimate almost exactly at z.
        double deno = 2.0 * dt + ((nu + gamma) * dt + P + 81.0) * 0.5;
        this.velocity = xDot - nu * 0.5 * innovation / deno;
        // Example after reset with z = -70: innovation = -128 + 70 = -58, deno ≈ 50000040.5,
        // estimate ≈ -70.00005.
        this.estimate = innovation * 40.5 / deno + z;
        this.drift = dt * 0.04 / 0.5 + m - (mu + gamma) * nu * 0.5 / deno;
        this.noise = nu * 81.0 * 0.5 / deno;
        this.gain = this.noise;
        this.variance = 81.0 - 3280.5 / deno;
        this.filteredRssi = this.estimate;
        // floor rounds toward negative infinity, so -70.00005 becomes -71 and -70.3 also becomes
        // -71.
        return (int) Math.floor(filteredRssi);
    }
    
    /**
     * final, so the call from the constructor cannot reach a subclass override.
     */
    public final void reset() {
        this.estimate = -128.0;
        this.velocity = 0.0;
        this.filteredRssi = estimate;
        this.variance = 100000000.0;
        this.drift = 100000000.0;
        this.noise = 0.0;
        this.gain = 0.0;
    }
}
