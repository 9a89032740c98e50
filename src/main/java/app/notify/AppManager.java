package app.notify;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import app.beacon.AppState;
import app.beacon.ProfileRegistry;
import app.media.DateUtils;
import app.media.Preferences;
import app.media.ScreenSize;
import app.mint.AppUtils;
import app.mint.MintSdk;
import app.net.ApplicationLayer;
import app.net.ConnectedTask;
import app.net.ConnectionManager;
import app.net.ConnectivityReceiver;
import app.net.DisconnectedTask;

import com.calmetra.R;

/**
 * Process-wide application state. The instance exists from class load; context stays null until
 * init runs, which BaseActivity, PushNotificationsActivity and PushNotificationsService call
 * when it is null. The app counts as in the background until an activity starts.
 */
public final class AppManager {

    public static final AppManager instance = new AppManager();

    public static Context context;
    public static boolean inBackground = true;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The last position reported by the location tracker. */
    public static double latitude;
    public static double longitude;

    /**
     * One-time set-up of the process: preferences, the profile registry, app state, screen size,
     * the connectivity receiver and the notifier's context.
     */
    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        AppUtils.logDebugTagged("AppManager", "init()");
        // crash and performance reporting first, so it sees what follows; the URL stands in the SDK's
        // HEC URL argument, which it uses as its base URL while ignoreNetworkCheck is off
        if (!AppConfig.mintApiKey.isEmpty()) {
            MintSdk.init((Application) context, AppConfig.mintApiKey, AppConfig.mintUrl, null);
        }

        Preferences.initialize(context);
        ProfileRegistry.initialize();
        AppState.instance = new AppState();
        ScreenSize.instance = new ScreenSize(context);
        DateUtils.refreshFormats();
        PushNotifier.INSTANCE.context = context;

        context.registerReceiver(ConnectivityReceiver.INSTANCE,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void showErrorToast() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(context, context.getString(R.string.NOTIF_ERROR_OCCURED));
            }
        });
    }

    /**
     * An operation failed where the user expects a result: it is logged and shown.
     */
    public static void reportError() {
        AppUtils.logErrorTagged("AppManager", "reportError()");
        showErrorToast();
    }

    /**
     * Drops the signed-in state kept in memory and the notifications shown (sign-out).
     */
    public static void reset() {
        AppState.instance.reset();
        PushNotifier.INSTANCE.clearAll();
    }

    public static void onViewportChanged(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }

    /**
     * The app came to the foreground: the connection is kept up (and reconnected after a drop) so
     * pushes arrive at once, even when no request is waiting.
     */
    public void onForeground() {
        inBackground = false;
        if (ConnectionManager.isRunning()) {
            ApplicationLayer layer = ConnectionManager.getInstance().connection;
            layer.handler.post(new DisconnectedTask(layer));
        }
    }

    /**
     * The app went to the background: the connection is only kept while requests wait, as at
     * start; push messages wake it (PushNotificationsService).
     */
    public void onBackground() {
        inBackground = true;
        if (ConnectionManager.isRunning()) {
            ApplicationLayer layer = ConnectionManager.getInstance().connection;
            layer.handler.post(new ConnectedTask(layer));
        }
    }
}
