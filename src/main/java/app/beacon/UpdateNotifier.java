/*
 * Broadcasts a refresh to registered listeners through one lazily created shared instance.
 * notifyListeners casts every listener to SponsorsFragment before calling refreshAsync, so a
 * listener of any other class causes a ClassCastException.
 */
package app.beacon;

import app.ui.screens.SponsorsFragment;

import java.util.HashSet;
import java.util.Set;

public class UpdateNotifier {

    public Set<Listener> listeners = new HashSet<Listener>();

    public static UpdateNotifier getInstance(){
        if (instance == null){
            instance = new UpdateNotifier();
        }
        return instance;
    }

    private static UpdateNotifier instance;

    public interface Listener {
        void refreshAsync();
    }

    public void notifyListeners(){
        for (final SponsorsFragment listener : (Set<SponsorsFragment>) (Set) listeners) {
            listener.refreshAsync();
        }
    }

}
