/*
 * Wraps two SharedPreferences stores behind static methods: a private named store for app state
 * such as the account challenge, CDN host and polygon info, and the default store that backs the
 * settings screen's sound and vibrate switches. initialize must run before any other method,
 * because the static fields stay null until then, and one shared editor serves every write.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.mint.AppUtils;
import app.notify.AppConfig;

import com.calmetra.R;

import java.util.Date;

public final class Preferences {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences defaultPrefs;
    /**
     * Set once initialize has filled the fields; later calls return at once, so a second Context
     * never replaces the first stores.
     */
    public static boolean initialized = false;

    public static void initialize(Context context) {
        if (initialized) return;
        prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With readAgain false, the XML defaults are written only the first time, so values the
        // user has already changed are kept.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);

        initialized = true;
    }

    public static void clearPolygonInfo() {
        prefsEditor.putString("polygonLogoUrl", null).commit();
        prefsEditor.putString("polygonName", null).commit();
        prefsEditor.putInt("polygonType", -1).commit();
    }

    public static void setAccountChallenge(String challenge) {
        // the challenge is a credential, so only its presence is logged
        AppUtils.logDebugTagged("Preferences", "setAccountChallenge: " + (challenge != null ? "<set>" : "null"));
        prefsEditor.putString("accountChallenge", challenge).commit();
    }

    public static String getAccountChallenge() {
        String result = prefs.getString("accountChallenge", null);
        AppUtils.logDebugTagged("Preferences", "getAccountChallenge: " + (result != null ? "<set>" : "null"));
        return result;
    }

    public static boolean hasAccountChallenge() {
        // A missing key reads as the empty string, and only a trimmed value longer than 16
        // characters counts, so a short or blank stored value gives false even though
        // getAccountChallenge returns it.
        boolean result = (prefs.getString("accountChallenge", "").trim().length() > 16);
        AppUtils.logDebugTagged("Preferences", "hasAccountChallenge: " + (result ? "true" : "false"));
        return result;
    }

    /**
     * Removes every key of the app's own preferences; the settings screen's values stay.
     */
    public static void clear() {
        prefsEditor.clear().commit();
    }

    public static void clearAccount() {
        // The removals are queued on the shared editor and written by the single commit below;
        // polygon info and other keys stay in place.
        prefsEditor.remove("accountChallenge");
        prefsEditor.remove("cdn");
        prefsEditor.remove("noMoreRate");
        prefsEditor.remove("lastratepurpose");
        prefsEditor.remove("helpIds");
        prefsEditor.commit();
    }

    public static String getCdn() {
        return prefs.getString("cdn", null);
    }

    public static boolean isNetworkingSoundEnabled() {
        return defaultPrefs.getBoolean("pref_networking_sound", false);
    }

    public static boolean isNetworkingVibrateEnabled() {
        return defaultPrefs.getBoolean("pref_networking_vibrate", false);
    }

    public static boolean isMessagesSoundEnabled() {
        return defaultPrefs.getBoolean("pref_messages_sound", false);
    }

    public static boolean isMessagesVibrateEnabled() {
        return defaultPrefs.getBoolean("pref_messages_vibrate", false);
    }

    public static void setLastRatePurposeTime() {
        // Stores the current time in milliseconds since the epoch; clearAccount removes this key.
        prefsEditor.putLong("lastratepurpose", new Date().getTime()).commit();
    }
}
