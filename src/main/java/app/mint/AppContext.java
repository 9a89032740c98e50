package app.mint;

import android.app.Application;

/**
 * The application the SDK runs in, and the executor for its background work.
 */
public class AppContext {
    public static Application application;
    public static final BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
}
