package app.net;

import android.os.Handler;

public class RequestTask implements Runnable {
    public final ApplicationLayer owner;
    public final String request;
    public final Handler replyHandler;

    public RequestTask(ApplicationLayer owner, String request, Handler replyHandler) {
        this.owner = owner;
        this.request = request;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
        // Only the queue head is on the wire. A new request is sent at once only when nothing was
        // waiting; otherwise onResponse sends it later.
        final boolean queueWasEmpty = owner.pendingRequests.isEmpty();
        owner.pendingRequests.add(owner.new PendingRequest(request, replyHandler));

        if (queueWasEmpty) {
            // Reconnect is on while requests wait, so a connection lost before the reply comes
            // back is made again and the request sent again (onConnected2).
            owner.transport.client.setReconnect(true);
            owner.transport.send3(request);
        }
    }
}
