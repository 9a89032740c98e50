/*
 * Passes a text reply to onResponse when run, so it completes the front queued request.
 */
package app.net;

public class SendRequestTask implements Runnable {
    public final ApplicationLayer appLayer;
    public final String request;

    public SendRequestTask(ApplicationLayer appLayer, String request) {
        this.appLayer = appLayer;
        this.request = request;
    }

    @Override
    public void run() {
        ApplicationLayer.onResponse(appLayer, request);
    }
}
