/*
 * Responds to connectivity broadcasts while the app is in the foreground, posting a flush to the
 * running connection when the network returns.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.mint.AppUtils;
import app.notify.AppManager;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();
    public boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppManager appManager = AppManager.instance;

        // Broadcasts are ignored completely while the app is in the background.
        if (appManager.inBackground) {
            return;
        }

        // The extra defaults to false, so a broadcast without it counts as connected.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            AppUtils.logDebugTagged("TopiConnectivityManager", new Object[]{"Connected to the Internet"});

            if (ConnectionManager.isRunning()) {
                ApplicationLayer transport = ConnectionManager.getInstance().connection;
                // Posted to the layer's own handler so the queue and transport are used on its
                // looper thread.
                transport.handler.post(new FlushTask(transport));
            }
        } else {
            AppUtils.logDebugTagged("TopiConnectivityManager", new Object[]{"Lost connection to the Internet"});
        }
    }
}
