package app.mint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Identifies the device to the reporting server without sending the id itself.
 */
public class DeviceInfo {

    /**
     * MD5 of the ANDROID_ID (the build fingerprint when there is none) as 32 hex digits, or "NA"
     * when no digest is available.
     */
    public static String getDeviceHash(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }
        if (id == null) {
            id = Build.FINGERPRINT;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String hex = new BigInteger(1, md.digest(String.valueOf(id).getBytes("UTF-8"))).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (Exception e) {
            return "NA";
        }
    }
}
