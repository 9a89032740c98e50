/*
 * Wraps a WebSocket client that opens one connection to the configured server, sends binary frames
 * and forwards received binary frames and disconnects to its listener. A ping goes out every 30
 * seconds, and each ping starts a 5 second timer. A pong cancels the timer, and if none arrives
 * the timer closes the socket, which leads to the disconnect callback. pingTimer is the shared
 * state: the ping, pong, disconnect and close paths all cancel and clear it.
 */
package app.net;

import android.os.Build;

import app.notify.AppConfig;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

public final class WebSocketTransport extends WebSocketAdapter {
    public final TransportListener listener;
    public WebSocket webSocket;
    public Timer pingTimer;

    public interface TransportListener  {
    }

    public WebSocketTransport(TransportListener listener) {
        this.listener = listener;
    }

    public boolean connect() {
        DebugLog.log("TransportLayer", "connect()");
        DebugLog.log("TransportLayer", Thread.currentThread());

        WebSocketFactory socketFactory = new WebSocketFactory();
        // Below API 22, an explicit TLS context built with the default key managers, trust
        // managers and random source is set. If TLS is unavailable, the factory's default is kept.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                try {
                    sslContext.init(null, null, null);
                } catch (KeyManagementException e) {
                    throw new RuntimeException("Failed to initialize an SSLContext.", e);
                }

                socketFactory.setSSLContext(sslContext);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        try {
            // The second argument is the connection timeout, 10 seconds.
            webSocket = socketFactory.createSocket(AppConfig.getServerUrl(), 10000); // ms
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Enable keepalive ping
        webSocket.setPingInterval(30000L); // ms

        // Add listener for received frames
        webSocket.addListener(this);

        try {
            // Returns false on a failed handshake; callers learn of success only from the return
            // value.
            webSocket.connect();
        } catch (WebSocketException e) {
            e.printStackTrace();
            return false;
        }

        DebugLog.log("TransportLayer", "Connected!");
        return true;
    }

    public void disconnect() {
        DebugLog.log("TransportLayer", "disconnect()");

        Timer timer = pingTimer;
        if (timer != null) {
            timer.cancel();
            pingTimer = null;
        }

        try {
            // Close code 1000 is a normal closure; the library waits up to 10 seconds for the
            // server's close frame.
            webSocket.disconnect(1000, null, 10000L); // ms
        } catch (Exception e) {
            e.printStackTrace();
        }

        webSocket = null;
    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
        DebugLog.log("TransportLayer", "Pong");

        // Cancel the ping timeout
        Timer timer = pingTimer;
        if (timer != null) {
            timer.cancel();
            pingTimer = null;
        }
    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
        // Opcode 9 is a ping frame in the WebSocket protocol; every other sent frame is ignored
        // here.
        if (frame.getOpcode() != 9) {
            return;
        }

        DebugLog.log("TransportLayer", "Ping");

        // Prepare a timeout task if connection is dead
        Timer oldTimer = pingTimer;
        if (oldTimer != null) {
            // The previous timer is cancelled so that only one timeout runs. Example: a ping at 0
            // s sets a deadline at 5 s; a pong at 1 s clears it, and the next ping at 30 s starts
            // a new one.
            oldTimer.cancel();
        }

        final Timer timer = new Timer();
        pingTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pingTimer = null;
                // Cancelling ends the timer's own thread after this single run.
                timer.cancel();
                DebugLog.log("TransportLayer", "Ping timeout!");
                WebSocket socket = webSocket;
                if (socket != null) {
                    // Closing here is what reports the dead link, through onDisconnected.
                    socket.disconnect(1000, null, 10000L); // ms
                }
            }
        }, 5000L); // ms
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame frame, WebSocketFrame closeFrame, boolean closedByServer) throws Exception {
        DebugLog.log("TransportLayer", "onDisconnected()");
        DebugLog.log("TransportLayer", Thread.currentThread());

        Timer timer = pingTimer;
        if (timer != null) {
            timer.cancel();
            pingTimer = null;
        }

        ((SessionThread) listener).onDisconnected2();
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
        DebugLog.log("TransportLayer", "onBinaryMessage()");
        DebugLog.log("TransportLayer", Thread.currentThread());

        ((SessionThread) listener).onReceived3(binary);
    }

    public void send(byte[] binary) {
        DebugLog.log("TransportLayer", "send()");
        DebugLog.log("TransportLayer", Thread.currentThread());

        // Requires a connected socket; after disconnect the field is null.
        webSocket.sendBinary(binary);
    }
}
