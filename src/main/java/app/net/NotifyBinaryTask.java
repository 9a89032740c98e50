/*
 * Passes a typed binary notification to the shared binary dispatcher when run; the layer argument
 * is not kept.
 */
package app.net;

public class NotifyBinaryTask implements Runnable {
    public final int type;
    public final byte[] payload;

    public NotifyBinaryTask(ApplicationLayer appLayer, int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public void run() {
        ApplicationLayer.binaryDispatcher.onNotification(type, payload);
    }
}
