package app.mint.network.url;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import app.mint.network.HookRegistry;

/**
 * Serves http and https through the platform's handlers, telling the registry of each connection
 * opened. Other protocols get null, which leaves them to the JVM's own handlers.
 */
public class UrlStreamHandlerFactory implements java.net.URLStreamHandlerFactory {

    public final HookRegistry registry;

    public UrlStreamHandlerFactory(HookRegistry registry) {
        this.registry = registry;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        final URLStreamHandler platform = registry.platformHandler(protocol);
        if (platform == null) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                registry.onUrlOpened(u);
                return new URL(null, u.toString(), platform).openConnection();
            }
        };
    }
}
