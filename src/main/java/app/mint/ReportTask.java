package app.mint;

/**
 * Sends the queued events on the background executor (EventSender.flush, and when the UI is
 * hidden).
 */
public class ReportTask implements Runnable {

    @Override
    public void run() {
        if (AgentConfig.initialized) {
            EventSender.flushNow();
        }
    }
}
