package app.mint;

/**
 * An event that can be queued for the reporting server.
 */
public interface Reportable {
    void send();
}
