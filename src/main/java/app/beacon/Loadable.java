/*
 * Base class that gives subclasses a shared public loaded flag, which starts false and is set and
 * cleared by the subclasses.
 */
package app.beacon;

public class Loadable {

    public boolean  loaded = false;
}
