/*
 * Keeps a first-in, first-out queue of text requests on its own looper thread and sends only the
 * request at the front to the transport. Each reply is matched to that front entry, handed to the
 * entry's reply handler, and the next queued request is then sent. While logged in, a reconnect
 * puts a relogin request in front of the queue so the session is restored before queued requests
 * go out again. When the queue drains, reconnecting is switched off, provided sending is allowed.
 * Notifications reach two static dispatchers shared by every instance.
 */
package app.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.common.text.format.MessageBuilder;
import app.media.Preferences;
import app.media.Utils;

import java.util.LinkedList;

public class ApplicationLayer extends HandlerThread implements PresentationLayer.PresentationListener {
    public interface ClientHost {

    }

    /**
     * One queued request: the text sent to the transport and the handler that gets its reply, or
     * null if nobody waits for it.
     */
    public class PendingRequest {
        public final String path;
        public final Handler replyHandler;

        public PendingRequest(String path, Handler replyHandler) {
            this.path = path;
            this.replyHandler = replyHandler;
        }
    }

    public Handler handler;
    public final ClientHost client;
    public static final NotifHandler listDispatcher = new NotifHandler();
    public static final ProtobufNotifHandler binaryDispatcher = new ProtobufNotifHandler();
    public PresentationLayer transport = new PresentationLayer(this);
    /**
     * Only the first entry has been sent, and it is awaiting a reply; entries behind it are sent
     * one at a time as replies arrive.
     */
    public LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    public boolean sendingAllowed = true;
    /**
     * Set by onResponse after an accepted login reply; while true, each reconnect queues a relogin
     * first.
     */
    public boolean loggedIn;

    public void onConnected2() {
        DebugLog.log("ApplicationLayer", "onConnected()");

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    PendingRequest frontRequest = pendingRequests.peekFirst();
                    // Adds a relogin only if one is not already at the front, so repeated
                    // reconnects do not stack them; its handler ignores the reply.
                    if (frontRequest == null || !frontRequest.path.startsWith("relogin?")) {
                        pendingRequests.addFirst(new PendingRequest(
                                MessageBuilder.begin("relogin?bg=0&sw=").append(ApiClient.getId()).append("&device=").append(Utils.getAndroidId()).append("&v=").append("051").append("&challenge=").append(Preferences.getAccountChallenge()).append("\n").toString(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                            }
                        }));
                    }
                }

                // Resends the front request, as a request whose reply never arrived is still
                // queued.
                if (!pendingRequests.isEmpty()) {
                    transport.send3(pendingRequests.peekFirst().path);
                }
            }
        });
    }

    public void onStateChanged(ConnectionManager.ConnectionState state) {
        boolean okay;

        if (state == ConnectionManager.ConnectionState.CONNECTED) {
            okay = true;
        } else {
            okay = false;

            // do not reveal the status to the outside if we are still waiting for a login
            for (PendingRequest request : this.pendingRequests) {
                // Example: a queue of only a relogin entry keeps a lost connection hidden, while a
                // queue with any other entry reports it; an empty queue reports nothing.
                if (!request.path.startsWith("relogin?")) {
                    okay = true;
                    break;
                }
            }
        }

        if (!okay) {
            return;
        }

        // The client must be a ConnectionManager, or this cast throws.
        for (ConnectionManager.ConnectionStateListener listener : ((ConnectionManager) this.client).listeners) {
            listener.onStateChanged(state);
        }
    }

    public ApplicationLayer(ClientHost client) {
        super("ApplicationLayer");

        this.client = client;
        start();

        // getLooper is valid only after start(), so the order of these two calls matters.
        this.handler = new Handler(getLooper());
    }

    /**
     * Replies are paired with requests by position alone: each reply removes the front entry.
     */
    public static void onResponse(ApplicationLayer appLayer, Object reply) {
        final PendingRequest pendingRequest = appLayer.pendingRequests.pollFirst();
        if (pendingRequest == null) {
            DebugLog.logError("ApplicationLayer", "Received response but no pending request!");
            return;
        }

        DebugLog.log("ApplicationLayer", "Got response");

        // Save login status
        if (pendingRequest.path.startsWith("login?") && !"NACK".equals(reply)) {
            // A relogin reply does not set this, because its path starts with "relogin?", not
            // "login?".
            appLayer.loggedIn = true;
            ((ConnectionManager) appLayer.client).loggedIn = true;
        }

        Handler replyHandler = pendingRequest.replyHandler;
        if (replyHandler != null) {
            replyHandler.sendMessage(Message.obtain(replyHandler, 0, reply));
        }

        // Send next pending request to the server
        if (!appLayer.pendingRequests.isEmpty()) {
            // Sending only now keeps one request in flight.
            appLayer.transport.send3(appLayer.pendingRequests.peekFirst().path);
        } else if (appLayer.sendingAllowed) {
            // Reconnecting is turned off only when nothing is waiting and sending is allowed.
            appLayer.transport.client.setReconnect(false);
        }
    }
}
