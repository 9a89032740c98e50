/*
 * Stops sending and turns reconnecting on so the link is made again once it is allowed.
 */
package app.net;

public class DisconnectedTask implements Runnable {
    public final ApplicationLayer appLayer;

    public DisconnectedTask(ApplicationLayer appLayer) {
        this.appLayer = appLayer;
    }

    @Override
    public void run() {
        appLayer.sendingAllowed = false;
        PresentationLayer presLayer = appLayer.transport;
        presLayer.client.setReconnect(true);
    }
}
