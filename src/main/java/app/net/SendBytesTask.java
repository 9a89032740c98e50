/*
 * Passes a binary reply to onResponse when run, so it is matched to the front queued request.
 */
package app.net;

public class SendBytesTask implements Runnable {
    public final ApplicationLayer appLayer;
    public final byte[] data;

    public SendBytesTask(ApplicationLayer appLayer, byte[] data) {
        this.appLayer = appLayer;
        this.data = data;
    }

    @Override
    public void run() {
        ApplicationLayer.onResponse(appLayer, data);
    }
}
