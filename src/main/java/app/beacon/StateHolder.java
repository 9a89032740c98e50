/*
 * Holds a shared label and integer state in one static instance.
 */
package app.beacon;

public class StateHolder {
    public static StateHolder INSTANCE = new StateHolder();

    public String label;
    public int state;

}
