/*
 * Stores and reads the last ping time in epoch milliseconds under LASTPINGTIME in the "Mint"
 * preferences; both methods lock the class, and a null context reads as 0.
 */
package app.mint;

import android.content.Context;
import android.content.SharedPreferences;

public class PingTimestamp {
    /**
     * Runs PingCheckTask for fetchRemoteSettings.
     */
    public static final BackgroundExecutor executor = new BackgroundExecutor();

    public static synchronized long getLastPingTime(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences("Mint", 0);
            if (prefs != null) {
                return prefs.getLong("LASTPINGTIME", 0L);
            }
        }
        return 0L;
    }

    public static synchronized void saveLastPingTime(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences("Mint", 0);
            if (prefs != null) {
                prefs.edit().putLong("LASTPINGTIME", System.currentTimeMillis()).apply();
            }
        }
    }
}
