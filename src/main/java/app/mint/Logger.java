package app.mint;

import android.util.Log;

/**
 * The SDK's own log, under the tag "Mint". Also names the event types for the timestamped
 * suffix of each event ("{^1^<name>^<seconds>}").
 */
public class Logger {

    public static final String TAG = "Mint";

    // event type byte -> name; TrimEvent is 11, TimedTransaction 5, the settings ping 2
    public static final String[] LEVEL_NAMES = { "transaction", "error", "ping", "gnip", "trstart",
            "trstop", "event", "network", "log", "view", "performance", "trim" };

    // set when network monitoring is already applied elsewhere in the process; null until then
    public static SettingsCheck settingsCheck;

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warning(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * A type outside the table gives "NA".
     */
    public static String levelName(byte logLevel) {
        if (logLevel < 0 || logLevel >= LEVEL_NAMES.length) {
            return "NA";
        }
        return LEVEL_NAMES[logLevel];
    }

    public static SettingsCheck getSettingsCheck() {
        return settingsCheck;
    }
}
