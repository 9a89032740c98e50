package app.adapters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.feed.items.EventItem;

/**
 * Process-wide singleton. Its fields are public and unsynchronized, so all users share and change
 * the same collections.
 */
public class SessionState {
    public static SessionState instance = new SessionState();
    public List<EventItem> items = new ArrayList();
    public long lastUpdated = 0;
    public int revision = 0;
    public Set<ChangeListener> listeners = new HashSet();

    public interface  ChangeListener {}
}
