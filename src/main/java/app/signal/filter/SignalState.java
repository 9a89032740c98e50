/*
 * Holds six boolean flags and a list of Region samples as public fields, with no behavior.
 */
package app.signal.filter;

import com.beacons.sdk.Region;

import java.util.List;

public class SignalState {
    public boolean flagC;
    public boolean flagF;
    public boolean flagD;
    public boolean flagB;
    public boolean flagG;
    public boolean flagE;
    public List<Region> samples;
}
