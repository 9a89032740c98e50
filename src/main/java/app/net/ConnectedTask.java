/*
 * Marks sending as allowed and turns reconnecting on only while requests are still queued.
 */
package app.net;

public class ConnectedTask implements Runnable {
    public final ApplicationLayer appLayer;

    public ConnectedTask(ApplicationLayer appLayer) {
        this.appLayer = appLayer;
    }

    @Override
    public void run() {
        appLayer.sendingAllowed = true;
        PresentationLayer presLayer = appLayer.transport;
        presLayer.client.setReconnect(!appLayer.pendingRequests.isEmpty());
    }
}
