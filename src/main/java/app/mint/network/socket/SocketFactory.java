package app.mint.network.socket;

import java.net.SocketImpl;
import java.net.SocketImplFactory;

import app.mint.network.HookRegistry;

/**
 * Makes the platform's socket implementation for every new socket and counts them in the
 * registry.
 */
public class SocketFactory implements SocketImplFactory {

    public final HookRegistry registry;

    public SocketFactory(HookRegistry registry) {
        this.registry = registry;
    }

    @Override
    public SocketImpl createSocketImpl() {
        registry.onSocketCreated();
        return registry.newPlatformSocketImpl();
    }
}
