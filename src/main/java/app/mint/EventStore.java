package app.mint;

import java.util.LinkedList;

import org.json.JSONArray;

/**
 * The latest steps of the app (resumed screens, custom events), at most AgentConfig.queueLimit of
 * them; an error report carries them.
 */
public class EventStore {

    public final LinkedList<String> entries = new LinkedList<String>();

    public synchronized void add(String entry) {
        entries.add(entry);
        while (!entries.isEmpty() && entries.size() > AgentConfig.queueLimit) {
            entries.removeFirst();
        }
    }

    public synchronized JSONArray toJsonArray() {
        return new JSONArray(entries);
    }
}
