/*
 * Turns reconnecting on so that a reconnect resends any queued request.
 */
package app.net;

public class FlushTask implements Runnable {
    public final ApplicationLayer appLayer;

    public FlushTask(ApplicationLayer appLayer) {
        this.appLayer = appLayer;
    }

    @Override
    public void run() {
        PresentationLayer presLayer = appLayer.transport;
        presLayer.client.setReconnect(true);
    }
}
