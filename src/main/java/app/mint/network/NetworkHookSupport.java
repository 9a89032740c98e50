package app.mint.network;

/**
 * Network monitoring needs the platform's HTTP, HTTPS and socket implementations to hand on to.
 */
public class NetworkHookSupport {

    public static boolean isSupported() {
        HookRegistry registry = new HookRegistry();
        return registry.platformHandler("http") != null && registry.platformHandler("https") != null
                && registry.newPlatformSocketImpl() != null;
    }
}
