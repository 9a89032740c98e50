package app.adapters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.proto.Comment;
import app.proto.Story.EventItem;
import app.ui.screens.WallFragment;

/**
 * Process-wide singleton. Its fields are public and unsynchronized, so all users share and change
 * the same collections.
 */
public class SessionState {
    public static SessionState instance = new SessionState();
    public List<EventItem> items = new ArrayList();
    public long lastUpdated = 0;
    public int revision = 0;
    public Set<WallFragment> listeners = new HashSet();

    public interface  ChangeListener {
        /** Adds countDelta to the likes of the items of post userId. */
        public void applyCountDelta(long userId, int countDelta);

        /** Adds a comment to the items of post userId. */
        public void applyReaction(long userId, Comment reaction);
    }
}
