package app.mint;

import java.util.HashMap;

/**
 * Custom events: queued with their description and extra data.
 */
public class EventTracker {

    public static final byte EVENT = 6;

    public static void log(String description, HashMap<String, Object> extra) {
        AgentConfig.eventStore.add(description);
        new BaseEvent(EVENT, extra, description).send();
    }
}
