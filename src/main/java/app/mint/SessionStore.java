package app.mint;

/**
 * A session runs while at least one activity is started. When the last one stops, the queued
 * events are sent.
 */
public class SessionStore {

    public int startedActivities;

    public synchronized void activityStarted() {
        if (startedActivities++ == 0) {
            AgentConfig.sessionStartTime = System.currentTimeMillis();
        }
    }

    public synchronized void activityStopped() {
        if (startedActivities > 0 && --startedActivities == 0 && AgentConfig.initialized) {
            EventSender.flush();
        }
    }
}
