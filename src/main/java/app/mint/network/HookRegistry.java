package app.mint.network;

import java.lang.reflect.Constructor;
import java.net.SocketImpl;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.HashMap;

import app.mint.AgentConfig;
import app.mint.BaseEvent;

/**
 * What the network hooks hand on to, the platform's own HTTP(S) handlers and socket
 * implementation, and where they report what went through them.
 */
public class HookRegistry {

    public static final byte NETWORK = 7;

    // the Android platform's handlers; a desktop JVM does not let them be created
    public static final String HTTP_HANDLER = "com.android.okhttp.HttpHandler";
    public static final String HTTPS_HANDLER = "com.android.okhttp.HttpsHandler";
    public static final String SOCKET_IMPL = "java.net.PlainSocketImpl";

    public int socketCount;

    /**
     * Null for a protocol other than http and https, or when the platform handler cannot be made.
     */
    public URLStreamHandler platformHandler(String protocol) {
        String className = "http".equals(protocol) ? HTTP_HANDLER : "https".equals(protocol) ? HTTPS_HANDLER : null;
        if (className == null) {
            return null;
        }
        try {
            return (URLStreamHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Null when the platform's socket implementation cannot be made.
     */
    public SocketImpl newPlatformSocketImpl() {
        try {
            Constructor<?> constructor = Class.forName(SOCKET_IMPL).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (SocketImpl) constructor.newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public synchronized void onSocketCreated() {
        socketCount++;
    }

    /**
     * Queues a network event for a connection being opened, unless the host is one the SDK leaves
     * out (its own servers).
     */
    public void onUrlOpened(URL url) {
        if (AgentConfig.domainFilter.matches(url.getHost())) {
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", url.toString());
        data.put("protocol", url.getProtocol());
        new BaseEvent(NETWORK, data, null).send();
    }
}
