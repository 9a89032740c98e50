/*
 * Static helpers for a chat client, grouped by the data they handle. Image lookups and evictions
 * go through the shared memoryCache and diskCache fields. Android resource flags gate the trace
 * logging, and the result is cached in traceEnabled after the first lookup. Curve25519 agreements,
 * signatures and HKDF derivation come together in writeEncryptedMessage to set up an outgoing
 * session. Incoming payload strings are split and dispatched by type tag into message objects. The
 * OkHttp helpers decide body presence, cookies, pinning and URL encoding.
 */
package app.mint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.cache.bitmap.DefaultImageCache;
import app.chat.messages.AudioMessage;
import app.chat.messages.BroadcastMessage;
import app.chat.messages.InfoMessage;
import app.chat.messages.IsTypingMessage;
import app.chat.messages.LinkMessage;
import app.chat.messages.LocationMessage;
import app.chat.messages.Message2;
import app.chat.messages.PictureMessage;
import app.chat.messages.PollMessage;
import app.chat.messages.SketchMessage;
import app.chat.messages.TextMessage;
import app.chat.messages.TweetMessage;
import app.media.PlayerReleaser;
import app.media.PlayerStarter;
import app.net.ApiClient;
import app.notify.AppConfig;
import app.notify.AppManager;
import app.poll.Polls;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.R;
import com.twitter.sdk.android.core.Twitter;

import okhttp3.CertificatePinner;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import androidx.collection.LruCache;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.DjbECPrivateKey;
import org.whispersystems.libsignal.ecc.DjbECPublicKey;
import org.whispersystems.libsignal.ecc.ECKeyPair;
import org.whispersystems.libsignal.ecc.ECPrivateKey;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.libsignal.kdf.HKDF;
import org.whispersystems.libsignal.kdf.HKDFv3;
import org.whispersystems.libsignal.ratchet.AliceSignalProtocolParameters;
import org.whispersystems.libsignal.ratchet.ChainKey;
import org.whispersystems.libsignal.ratchet.RootKey;
import org.whispersystems.libsignal.state.SessionState;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.util.Hex;
import org.whispersystems.libsignal.util.Pair;

public class AppUtils {

    /**
     * Public mutable flag with no reads or writes in the code shown here; whatever sets it owns
     * its meaning.
     */
    public static boolean initialized;
    // true while Wi-Fi is connected (TopiFragmentActivity sets it on every resume)
    public static boolean enabled;
    /**
     * Disk-backed image cache shared by isCached and deleteFromCache; may be null, and both
     * methods then skip the disk layer.
     */
    public static DefaultImageCache diskCache;
    /**
     * In-memory bitmap cache keyed by URL, checked before the disk cache; null means the memory
     * layer is skipped.
     */
    public static LruCache<String, Bitmap> memoryCache;

    /**
     * Held statically, so whatever object is stored here lives as long as the class; the lint
     * warning about leaking a Context is suppressed for that reason.
     */
    @SuppressLint("StaticFieldLeak")
    public static c.k.a.a.a.x.u.a_2 contextHolder;

    /**
     * Memory is checked first, so a bitmap still in memory reports true even after its disk entry
     * is gone; each layer is tested only if its field is non-null.
     */
    public static boolean isCached(String url) {
        return (memoryCache != null && memoryCache.get(url) != null) ||
                (diskCache != null && diskCache.hasEntry(url));
    }

    /**
     * Unlike isCached, this ignores the in-memory cache and the disk cache's entry map and tests
     * only whether the file exists at the path derived from the URL.
     */
    public static boolean isFileCached(String url) {

        // A null URL is treated as a programming error rather than a cache miss, so callers must
        // check before asking.
        if (url == null) {
            throw new AssertionError("URL can't be null.");
        }

        String filePath = DefaultImageCache.getFilePath(url);
        File fileInCache = new File(filePath);

        boolean isCached = fileInCache.exists();
        String msg = url + " " + (isCached ? "found" : "NOT found") + " at " + filePath;

        AppUtils.logDebugTagged("CacheManagerTopi", msg);
        return isCached;
    }

    /**
     * Removes the URL from both cache layers so a later isCached returns false for it.
     */
    public static void deleteFromCache(String url) {

        AppUtils.logDebugTagged("ImageCache", "Deleting " + url + " from cache");
        if (memoryCache != null) {
            memoryCache.remove(url);
        }

        // The file is deleted only when the disk cache's map knows the URL; a stray file at that
        // path with no map entry is left in place. A failed delete is not reported, but the map
        // entry is still dropped.
        if (diskCache != null && diskCache.entries.containsKey(url)) {

            String filePath = DefaultImageCache.getFilePath(url);
            new File(filePath).delete();
            diskCache.entries.remove(url);
        }
    }

    /**
     * Parses through long so that values just over the int range clamp instead of failing. For
     * example "-5" gives 0, "3000000000" gives Integer.MAX_VALUE, "abc" gives defValue, and a
     * number too long even for a long also gives defValue.
     */
    public static int parseIntClamped(String str, int defValue) {

        int ret = defValue;

        try {
            long longValue = Long.parseLong(str);
            if (longValue > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (longValue < 0) {
                return 0;
            } else {
                ret = (int) longValue;
            }
        } catch (NumberFormatException ignored) {
        }

        return ret;
    }

    /**
     * Returns the index of the first character at or after start that appears in chars, or
     * str.length() when none does. For example ("key=val", 0, "=&") returns 3. A start past the
     * end is returned unchanged.
     */
    public static int skipUntilAnyOf(String str, int start, String chars) {
        int i = start;
        while (i < str.length()) {
            if (chars.indexOf(str.charAt(i)) != -1) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * Joins the arrays in argument order. A null element fails with a NullPointerException.
     */
    public static byte[] concatBytes(byte[]... bytes) {

        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (byte[] b : bytes) {
                bos.write(b);
            }

            return bos.toByteArray();
        } catch (IOException e) {
            // Writing to an in-memory stream does not raise IOException in practice, so reaching
            // this branch is treated as impossible.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the sticky battery broadcast without registering a real receiver, then turns
     * level/scale into a rounded percentage. For example, level 3 and scale 4 give 75. It returns
     * 50 when the intent or either extra is missing.
     */
    public static int getBatteryPercent(Context context) {

        int batteryLevel = 50;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver makes registerReceiver simply return the last sticky
        // ACTION_BATTERY_CHANGED intent, so nothing has to be unregistered later.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = -1;
        int scale = -1;

        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        if (level != -1 && scale != -1) {
            batteryLevel = Math.round(((float) level / (float) scale) * 100.0f);
        }

        return batteryLevel;
    }

    public static String readLogcat() {

        int threshold = AgentConfig.maxLogcatLines;
        if (threshold < 0) {
            threshold = 100;
        }

        String packageName = AgentConfig.logcatArguments;
        String args = "logcat -d " + packageName;

        StringBuilder log = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;

        try {

            process = Runtime.getRuntime().exec(args);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream())
            );

            String line;
            List<String> dataList = new ArrayList<String>();
            while ((line = bufferedReader.readLine()) != null) {
                dataList.add(line);
            }

            // No output at all is taken to mean the process may not read logs, so a hint string is
            // returned instead of an empty log.
            if (dataList.size() == 0) {
                return "You must add the android.permission.READ_LOGS permission to your manifest file!";
            }

            int length = dataList.size();
            int count = length - threshold;
            if (count < 0) {
                count = 0;
            }

            for (int i = count; i < length; i++) {
                log.append(dataList.get(i) + "\n");
            }

            // The pattern is quoted, so "}{^" is matched literally and a space is inserted before
            // the caret wherever that sequence occurs.
            return log.toString().replaceAll(Pattern.quote("}{^"), "}{ ^");
        } catch (final Exception e) {
            Logger.error("Error reading logcat output!");
            return e.getMessage();
        } finally {
            closeQuietly(bufferedReader, "logcat");
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static void announceText(View view, CharSequence text) {
        if (view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

     /**
      * Looks for a bool resource named key first, and falls back to a string resource parsed with
      * Boolean.parseBoolean, where only "true" in any case counts. A null context or a missing
      * resource gives fallBackValue.
      */
     public static boolean getBooleanResource(Context context, String key, boolean fallBackValue) {

        if(context != null && context.getResources() != null) {
            int resId = getResourceId(context, key, "bool");
            // getIdentifier returns 0 for an unknown name, so a positive id means the resource
            // exists.
            if (resId > 0) {
                return context.getResources().getBoolean(resId);
            }
            resId = getResourceId(context, key, "string");
            if (resId > 0) {
                return Boolean.parseBoolean(context.getString(resId));
            }
        }
        return fallBackValue;
    }

    public static String getStringResource(Context context, String key, String fallback) {

        if(context != null && context.getResources() != null) {
            int resId = getResourceId(context, key, "string");
            if (resId > 0) {
                return context.getResources().getString(resId);
            }
        }
        return fallback;
    }

    /**
     * Returns 0 when no resource of that name and type exists in the chosen package.
     */
    public static int getResourceId(Context context, String key, String type) {

        Resources res = context.getResources();

        // resources are looked up in the package that holds the app icon, if there is one
        int icon = context.getApplicationContext().getApplicationInfo().icon;
        String packageName = icon > 0 ? context.getResources()
                .getResourcePackageName(icon) : context.getPackageName();
        return res.getIdentifier(key, type, packageName);
    }

    /**
     * Initializes a version-3 session for the side that starts the exchange. It concatenates fixed
     * prefix bytes with the Curve25519 agreements, derives a root and chain key, then ratchets
     * once with a fresh ephemeral key so there is a sending chain. The agreements must be written
     * in exactly this order, because the peer has to concatenate the same secrets in the same
     * order to reach matching keys.
     */
    public static void writeEncryptedMessage(SessionState sessionState, AliceSignalProtocolParameters parameters) throws InvalidKeyException {
        try {
            sessionState.setSessionVersion(3);
            sessionState.setRemoteIdentityKey(parameters.getTheirIdentityKey());
            sessionState.setLocalIdentityKey(parameters.getOurIdentityKey().getPublicKey());

            // A fresh ephemeral pair per session becomes our ratchet key for the sending chain.
            ECKeyPair ourEphemeral = generateKeyPair();

            ByteArrayOutputStream secrets = new ByteArrayOutputStream();

            // Thirty-two bytes of 0xFF are written ahead of the agreements as a fixed prefix, and
            // they are part of the HKDF input.
            byte[] discontinuity = new byte[32];
            Arrays.fill(discontinuity, (byte) -1);
            secrets.write(discontinuity);

            secrets.write(AppUtils.calculateSharedSecret(parameters.getTheirSignedPreKey(), parameters.getOurIdentityKey().getPrivateKey()));
            secrets.write(AppUtils.calculateSharedSecret(parameters.getTheirIdentityKey().getPublicKey(), parameters.getOurBaseKey().getPrivateKey()));
            secrets.write(AppUtils.calculateSharedSecret(parameters.getTheirSignedPreKey(), parameters.getOurBaseKey().getPrivateKey()));

            // The fourth agreement is appended only when a one-time pre-key is present. Each Curve25519
            // agreement is 32 bytes, so the buffer is 32 + 3 × 32 = 128 bytes, or 160 with this
            // one.
            if (parameters.getTheirOneTimePreKey().isPresent()) {
                secrets.write(AppUtils.calculateSharedSecret(parameters.getTheirOneTimePreKey().get(), parameters.getOurBaseKey().getPrivateKey()));
            }

            // The initial chain key from the derivation becomes the receiving chain under their
            // ratchet key. The ratchet step with our ephemeral key replaces the root key and
            // supplies the sending chain.
            Pair<RootKey, ChainKey> keys = AppUtils.deriveMessageKeys(secrets.toByteArray());
            Pair<RootKey, ChainKey> sendingKeys = keys.first().createChain(parameters.getTheirRatchetKey(), ourEphemeral);

            sessionState.addReceiverChain(parameters.getTheirRatchetKey(), keys.second());
            sessionState.setSenderChain(ourEphemeral, sendingKeys.second());
            sessionState.setRootKey(sendingKeys.first());
        } catch (IOException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Puts l in the high nibble and r in the low nibble, for example (3, 1) gives 0x31. Values
     * above 15 are not masked before the shift, so they spill into the other nibble.
     */
    public static byte packNibbles(int l, int r) {
        //noinspection PointlessArithmeticExpression
        return (byte) (((l << 4) | r) & 0xFF);
    }

    /**
     * Generates a new key pair and signs its serialized public key with the identity private key.
     * The pair, the signature, keyId and the current time go into the record, so verifySignature
     * with the identity public key can later check it.
     */
    public static SignedPreKeyRecord createPreKeyMessage(IdentityKeyPair identityKeyPair, int keyId)
            throws InvalidKeyException {
        ECKeyPair ourBaseKey = AppUtils.generateKeyPair();
        byte[] signature = AppUtils.signData(identityKeyPair.getPrivateKey(), ourBaseKey.getPublicKey().serialize());
        return new SignedPreKeyRecord(keyId, System.currentTimeMillis(), ourBaseKey, signature);
    }

    /**
     * Writes only when the trace resource flag is on and the Twitter SDK logger accepts ERROR for
     * its tag; both checks must pass.
     */
    public static void logError(Context context, String logMessage) {

        if (isTraceEnabled(context) && Twitter.getLogger().isLoggable("Twitter", Log.ERROR)) {
            Log.e("Twitter", logMessage, null);
        }
    }

    public static void logDebug(Context context, String logMessage) {

        if (isTraceEnabled(context) && Twitter.getLogger().isLoggable("Twitter", Log.DEBUG)) {
            Log.d("Twitter", logMessage, null);
        }
    }

    /**
     * Uses the context held by AppManager.instance, so that must be set before this is called. The
     * one-argument vibrate call takes the duration in milliseconds.
     */
    public static void vibrate(long length) {
        Vibrator v2 = (Vibrator) AppManager.instance.context.getSystemService(Context.VIBRATOR_SERVICE);
        v2.vibrate(length);
    }

    /**
     * Both keys must be the Djb implementations, because the casts throw ClassCastException for
     * any other ECPublicKey or ECPrivateKey. The raw 32-byte Curve25519 agreement is returned
     * without hashing.
     */
    public static byte[] calculateSharedSecret(ECPublicKey theirPublic, ECPrivateKey ourPrivate)
            throws InvalidKeyException {
        if (theirPublic == null) {
            throw new InvalidKeyException("public value is null");
        }

        if (ourPrivate == null) {
            throw new InvalidKeyException("private value is null");
        }

        DjbECPublicKey theirPublicCurve25519 = (DjbECPublicKey) theirPublic;
        DjbECPrivateKey ourPrivateCurve25519 = (DjbECPrivateKey) ourPrivate;

        return Curve25519.getInstance("best")
                .calculateAgreement(theirPublicCurve25519.getPublicKey(),
                        ourPrivateCurve25519.getPrivateKey());
    }

    /**
     * HKDFv3 expands the secret with the info label into 64 bytes. The first 32 bytes become the
     * root key and the last 32 the chain key, starting at chain index 0.
     */
    public static Pair<RootKey, ChainKey> deriveMessageKeys(byte[] sharedSecret) {
        HKDF hkdf = new HKDFv3();
        byte[] info = "WhisperText".getBytes();
        byte[] expanded = hkdf.deriveSecrets(sharedSecret, new byte[32], info, 64);
        byte[][] parts = AppUtils.splitBytesTwo(expanded, 32, 32);

        RootKey macKey = new RootKey(hkdf, parts[0]);

        ChainKey aesKey = new ChainKey(hkdf, parts[1], 0);

        return new Pair<RootKey, ChainKey>(macKey, aesKey);
    }

    /**
     * Keeps hue and saturation and multiplies HSV value by 0.8. Pure red 0xFFFF0000 becomes
     * 0xFFCC0000, because 0.8 × 255 = 204. HSVToColor with no alpha argument returns an opaque
     * color, so any input alpha is lost.
     */
    public static int darkenColor(int color) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Signs with the raw Curve25519 private key; the cast means only DjbECPrivateKey instances are
     * accepted.
     */
    public static byte[] signData(ECPrivateKey signingKey, byte[] data) throws InvalidKeyException {
        if (signingKey == null || data == null) {
            throw new InvalidKeyException("Values must not be null");
        }

        DjbECPrivateKey keyPair = (DjbECPrivateKey) signingKey;

        return Curve25519.getInstance("best").calculateSignature(keyPair.getPrivateKey(), data);
    }

    /**
     * Returns false for a signature that does not match. Null arguments are reported as
     * InvalidKeyException, not as a false result.
     */
    public static boolean verifySignature(ECPublicKey signingKey, byte[] message, byte[] signature) throws InvalidKeyException {
        if (signingKey == null || message == null || signature == null) {
            throw new InvalidKeyException("Values must not be null");
        }

        DjbECPublicKey keyPair = (DjbECPublicKey) signingKey;

        return Curve25519.getInstance("best").verifySignature(keyPair.getPublicKey(), message, signature);
    }

    public static ECKeyPair generateKeyPair() {
        return Curve.generateKeyPair();
    }

    /**
     * Expects a one-byte type tag equal to 5 at offset followed by at least 32 key bytes. Only
     * those 33 bytes are used, and anything after them is ignored. They are copied into a new
     * array so that Curve.decodePoint always reads from index 0.
     */
    public static ECPublicKey decodePoint(byte[] bytes, int offset) throws InvalidKeyException {
        if (bytes == null || bytes.length - offset < 1) {
            throw new InvalidKeyException("No key type identifier");
        }

        int type = bytes[offset] & 0xFF;
        if (type != 5) {
            throw new InvalidKeyException("Bad key type: " + type);
        }

        // The type check comes before the length check, so a wrong tag is reported even when the
        // buffer is also short.
        if (bytes.length - offset < 33) {
            throw new InvalidKeyException("Bad key length: " + bytes.length);
        }

        byte[] keyBytes = new byte[32];
        System.arraycopy(bytes, offset + 1, keyBytes, 0, keyBytes.length);
        return Curve.decodePoint(concatBytes(new byte[] {(byte) type}, keyBytes), 0);
    }

    /**
     * The flag is read from resources once and kept in traceEnabled, so the context passed on
     * later calls no longer matters. Setting traceEnabled to null forces a new lookup.
     */
    public static boolean isTraceEnabled(Context context) {

        if (traceEnabled == null) {
            traceEnabled = getBooleanResource(context, "com.twitter.sdk.android.TRACE_ENABLED", false);
        }
        return traceEnabled;
    }

    public static Boolean traceEnabled;

    /**
     * Close failures are logged under the SDK logger, when it allows errors, and never rethrown,
     * so this is usable in finally blocks.
     */
    public static void closeQuietly(Closeable closeable, String name) {

        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (Twitter.getLogger().isLoggable("Twitter", Log.ERROR)) {
                    Log.e("Twitter", name, e);
                }
            }
        }
    }

    /**
     * Decides from method, status and headers whether a body should be read. For example, 200
     * returns true, a 204 with no length or chunked header returns false, and a 304 carrying
     * "Content-Length: 10" returns true.
     */
    public static boolean hasResponseBody(Response response) {

        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        // Any status outside 1xx other than 204 and 304 always carries a body.
        int responseCode = response.code();
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the
        // response code, the response is malformed. For best compatibility, we
        // honor the headers.
        if (getContentLength(response.headers()) != -1 ||
                "chunked".equalsIgnoreCase(response.headers().get("Transfer-Encoding"))) {

            return true;
        } else return false;
    }

    /**
     * Returns -1 both when the header is absent and when it is not a number, so callers cannot
     * tell those cases apart.
     */
    public static long getContentLength(Headers responseHeaders) {
        String contentLengthHeader = responseHeaders.get("Content-Length");
        if (contentLengthHeader == null) {
            return -1;
        } else {
            try {
                return Long.parseLong(contentLengthHeader);
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }
    }

    /**
     * The Log tags of logInfoTagged, logErrorTagged, logWarning and logDebugTagged are the app
     * name, an underscore and the given tag. All four write nothing unless AppConfig.debug is
     * true, and concatToString joins the message parts only after that check.
     */
    public static void logInfoTagged(String tag, Object... msgs) {
        if (AppConfig.debug) {
            Log.i(AppConfig.appName + '_' + tag, concatToString(msgs));
        }
    }

    public static void logErrorTagged(String tag, Object... msgs) {
        if (AppConfig.debug) {
            Log.e(AppConfig.appName + '_' + tag, concatToString(msgs));
        }
    }

    public static void logWarning(String tag, Object... msgs) {
        if (AppConfig.debug) {
            Log.w(AppConfig.appName + '_' + tag, concatToString(msgs));
        }
    }

    /**
     * Queues the runnable on the handler held in AppManager.mainHandler, which must already exist.
     * The delay is in milliseconds.
     */
    public static void runOnUiThreadDelay(Runnable runnable, int delayMillis) {
        AppManager.mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Sends a request built from the "incr_stat?id=" prefix and the stat id through the shared
     * ApiClient.
     */
    public static void incrementStat(String statId) {
        ApiClient apiClient = app.net.ApiClient.ApiClient;
        apiClient.send(apiClient.buildUrl("incr_stat?id=", statId), null);
    }

    public static void logDebugTagged(String tag, Object... msgs) {
        if (AppConfig.debug) {
            Log.d(AppConfig.appName + '_' + tag, concatToString(msgs));
        }
    }

    /**
     * Joins the parts with no separator and skips nulls. For example ("a", null, 3) gives "a3".
     */
    public static String concatToString(Object... logMessages) {
        StringBuilder log = new StringBuilder();

        for (Object msg : logMessages) {
            if (msg != null) {
                log.append(msg.toString());
            }
        }

        return log.toString();
    }

    /**
     * Unlike logError and logDebug, this compares the SDK logger's level number directly with the
     * given priority before printing.
     */
    public static void logPrintln(Context context, int logPriority, String logMessage) {

	    if (isTraceEnabled(context) && Twitter.getLogger().getLogLevel() <= logPriority) {
            Log.println(logPriority, "Twitter", logMessage);
        }
    }

    /**
     * Maps the enum to a custom scale where higher means more severe: verbose 10, debug 20, info
     * 30, warning 50, error 60. Any value not listed falls back to 10. A null logLevel throws
     * NullPointerException.
     */
    public static int toLogPriority(LogLevel logLevel) {

        if (logLevel.equals(LogLevel.Debug)) {
            return 20;
        } else if (logLevel.equals(LogLevel.Error)) {
            return 60;
        } else if (logLevel.equals(LogLevel.Info)) {
            return 30;
        } else if (logLevel.equals(LogLevel.Verbose)) {
            return 10;
        } else if (logLevel.equals(LogLevel.Warning)) {
            return 50;
        }

        return 10;
    }

    public static void logStackTrace(String str, Throwable e) {
        if (e != null) {
            // Walks the whole cause chain, so an UnknownHostException at any depth suppresses the
            // trace.
            Throwable cause = e;
            while (cause != null) {
                if (cause instanceof UnknownHostException) {
                    return;
                } else {
                    cause = cause.getCause();
                }
            }

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String stacktrace = writer.toString();
        }
    }

    /**
     * Shows a short toast; it must be called on a thread with a Looper, usually the main thread.
     */
    public static void showToast(Context context, String text) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Nothing is stored when cookieJar is CookieJar.NO_COOKIES or the headers yield no cookies.
     */
    public static void saveCookies(CookieJar cookieJar, HttpUrl url, Headers headers) {
        if (cookieJar == CookieJar.NO_COOKIES) {
            return;
        }
        List<Cookie> cookies = Cookie.parseAll(url, headers);
        if (cookies.isEmpty()) {
            return;
        }
        cookieJar.saveFromResponse(url, cookies);
    }

    /**
     * Maps a notification payload to a message object. Each type may be given either as a name or
     * as its numeric code, for example "PIC" or "1". The result is null for an unknown type and
     * whenever a parser below returns null.
     */
    public static Message2 createNotificationObject(String roomName, String payload, Profile senderProfile, String payloadType) {

        ChatRooms.findRoom(roomName);
        Message2 message = null;
        if (payloadType.equals("TEXT") || payloadType.equals("0")) {
            message = new TextMessage(payload, senderProfile);
        } else if (payloadType.equals("INFO") || payloadType.equals("5")) {
            message = new InfoMessage(payload);
        } else if (payloadType.equals("PIC") || payloadType.equals("1")) {
            message = new PictureMessage(payload, senderProfile);
        } else if (payloadType.equals("CRK") || payloadType.equals("7")) {
            message = new SketchMessage(payload, senderProfile);
        } else if (payloadType.equals("LOC") || payloadType.equals("2")) {
            message = parseLocationMessage(senderProfile, payload);
        } else if (payloadType.equals("TYPING") || payloadType.equals("8")) {
            // A typing notice carries no payload; the payload string is not used for this type.
            message = new IsTypingMessage(null, senderProfile,8);
        } else if (payloadType.equals("AUD") || payloadType.equals("9")) {
            message = parseReplyMessage(senderProfile, payload);
        } else if (payloadType.equals("LINK") || payloadType.equals("10")) {
            message = parseLinkMessage(senderProfile, payload);
        } else if (payloadType.equals("POLL") || payloadType.equals("11")) {
            message = parsePollMessage(senderProfile, payload);
        } else if (payloadType.equals("TWEET") || payloadType.equals("12")) {

            // The four keys are read only to check that they exist. If any one is missing,
            // JSONException leaves message null, so the tweet is dropped.
            try {
                JSONObject tempJson = new JSONObject(payload);
                String tweetText = tempJson.getString("text");
                String userName = tempJson.getString("screen_name");
                String userFullName = tempJson.getString("name");
                String profileImageUrl = tempJson.getString("profile_image_url");
                message = new TweetMessage(payload, senderProfile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (payloadType.equals("BCAST") || payloadType.equals("13")) {

            // The payload is passed to the constructor and then assigned to the payload field as
            // well.
            message = new BroadcastMessage(payload, senderProfile);
            message.payload = payload;
        } else {
            Log.e("ObjectManager", "Unknown notification, type " + payloadType);
        }

        return message;
    }

    /**
     * Accepts a smaller set of types than createNotificationObject; typing, tweet and broadcast
     * types fall to the unknown-type branch and yield null.
     */
    public static Message2 createMessageObject(String roomName, String payload, Profile senderProfile, String payloadType, Long serverTime) {

        ChatRooms.findRoom(roomName);
        Message2 message = null;
        if(payloadType.equals("TEXT") || payloadType.equals("0")) {
            message = new TextMessage(payload, senderProfile);
        }
        else if (payloadType.equals("LOC") || payloadType.equals("2")) {
            message = parseLocationMessage(senderProfile, payload);
        }
        else if(payloadType.equals("PIC") || payloadType.equals("1")) {
            message = new PictureMessage(payload, senderProfile);
        }
        else if(payloadType.equals("CRK") || payloadType.equals("7")) {
            message = new SketchMessage(payload, senderProfile);
        }
        else if (payloadType.equals("AUD") || payloadType.equals("9")) {
            message = parseReplyMessage(senderProfile, payload);
        }
        else if (payloadType.equals("LINK") || payloadType.equals("10")) {
            message = parseLinkMessage(senderProfile, payload);
        }
        else if(payloadType.equals("POLL") || payloadType.equals("11")) {

            message = parsePollMessage(senderProfile, payload);
        }
        else if(payloadType.equals("INFO") || payloadType.equals("5")) {
            message = new InfoMessage(payload);
        }

        else {
            logErrorTagged("ObjectManager", "Unknown message type : ", payloadType);
        }

        // serverTime is unboxed only when a message exists, so a null serverTime throws only for a
        // known type.
        if(message != null)
            message.setServerTime(serverTime.longValue());

        return message;
    }

    /**
     * Builds the message first, then fills fields from the JSON. All keys are read before any
     * field is set, so one missing key leaves every field as the constructor left it. Note which
     * key feeds which field: url takes thumb.url, title takes thumb.type, and imageUrl takes
     * "subdescr".
     */
    public static LinkMessage parseLinkMessage(Profile senderProfile, String elements) {

        LinkMessage message = new LinkMessage(elements, senderProfile);
        JSONObject object;

        try {
            object = new JSONObject(elements);
            JSONObject thumbJson = object.getJSONObject("thumb");
            String previewText = object.getString("title");
            String siteName = object.getString("descr");
            String imageUrl = object.getString("subdescr");
            String url = object.getString("url");

            String thumbUrl = thumbJson.getString("url");
            String thumbType = thumbJson.getString("type");

            message.url = thumbUrl;
            message.title = thumbType;
            message.previewText = previewText;
            message.siteName = siteName;
            message.imageUrl = imageUrl;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Expects "duration|payload", for example "12|abc" gives duration 12 and payload "abc". Empty
     * pieces are dropped before counting, so "||12|abc" parses the same way. Fewer than two pieces
     * returns a message with an empty payload.
     */
    public static AudioMessage parseReplyMessage(Profile senderProfile, String elements) {

        AudioMessage message = new AudioMessage("", senderProfile);
        String messages[] = AppUtils.splitString(elements, '|');
        if (messages == null || messages.length < 2) {
            logErrorTagged("ObjectManager", "Malformed audio payload: ", elements);
            return message;
        }
        // A non-numeric duration is logged but the payload is still taken, leaving duration at its
        // default.
        try {
            message.duration = Integer.valueOf(messages[0]);
        } catch (NumberFormatException e) {
            logErrorTagged("ObjectManager", "Bad audio duration: ", messages[0]);
        }
        message.payload = messages[1];

        return message;
    }

    /**
     * Splits on '~' keeping empty pieces and uses only the first piece as the poll id. For example
     * "p42~x" looks up "p42". An empty payload produces no pieces, and the message is then
     * returned with no poll set.
     */
    public static PollMessage parsePollMessage(Profile senderProfile, String elements) {

        PollMessage message = new PollMessage(elements, senderProfile);
        String payload = elements;
        String [] messages = AppUtils.splitStringKeepEmpty(payload, '~', true);
        if (messages == null || messages.length == 0) {
            logErrorTagged("ObjectManager", "Malformed poll payload: ", payload);
            return message;
        }

        String pollId = messages[0];
        AppUtils.logDebugTagged("ObjectManager", "pollId: ", pollId);

        message.poll = Polls.getPoll(pollId);
        return message;
    }

    /**
     * Reads the type, payload, time string, counter and hop JSON from fixed positions 3 to 7, so
     * at least 8 tokens are required. Fewer tokens, an unknown type, a location payload that fails
     * to parse, or a time string not matching "yyyy-MM-dd HH:mm:ss" all raise ParseException.
     */
    public static Message2 parseMessage(ChatRoom room, Profile senderProfile, String[] msgTokens) throws ParseException {

        if (msgTokens == null || msgTokens.length < 8) {
            throw new ParseException("Too few message fields", 0);
        }

        String payloadType = msgTokens[3];
        String payload = msgTokens[4];
        String serverTime = msgTokens[5];
        String serialCount = msgTokens[6];
        String outHops = msgTokens[7];

        Message2 message;
        if (payloadType.equals("TEXT")) {
            message = new TextMessage(payload, senderProfile);
        } else if(msgTokens[3].equals("PIC")) {
            message = new PictureMessage(payload, senderProfile);
        }
        else if (payloadType.equals("CRK")) {
            message = new SketchMessage(payload, senderProfile);
        }
        else if (payloadType.equals("LOC")) {
            message = parseLocationMessage(senderProfile, payload);
        }
        else if (payloadType.equals("AUD")) {
            message = parseReplyMessage(senderProfile, payload);
        }
        else if (payloadType.equals("LINK")) {
            message = parseLinkMessage(senderProfile, payload);
        }
        else if (payloadType.equals("INFO")) {
            message = new InfoMessage(payload);
        }
        else {
            message = null;
            logErrorTagged("ObjectManager", "Unknown message type: ", payloadType);
        }

        if (message == null) {
            throw new ParseException("Unparseable message payload of type " + payloadType, 3);
        }

        // The time string is treated as GMT by appending the zone, so "2020-01-01 00:00:00" parses
        // to that instant in UTC; DateUtils.parseDate throws ParseException when the pattern does
        // not match.
        String readable = serverTime + " GMT";
        java.util.Date iso8601 = DateUtils.parseDate(readable, "yyyy-MM-dd HH:mm:ss z");
        message.createdAt = iso8601.getTime();
        // Token 6 is parsed here as the server time and compared with "0" just below to decide the
        // status.
        try {
            message.setServerTime(Long.parseLong(msgTokens[6]));
        } catch (NumberFormatException e) {
            throw new ParseException("Bad server time: " + msgTokens[6], 6);
        }
        message.clearPending();
        if(serialCount.equals("0")) {
            message.status = 2;
        }

        // Token 7 is handed to the message as JSON last, after time and status are set.
        message.loadJson(outHops);

        return message;
    }

    /**
     * Builds an android.resource URI from the package name and raw resource id. The player is
     * prepared synchronously, PlayerStarter is attached as the prepared listener, and
     * PlayerReleaser is attached for completion.
     */
    public static void playRawSound(Context context, int soundId) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        String mediaName = "android.resource://" + context.getPackageName() + "/" + soundId;

        Uri myUri = Uri.parse(mediaName);
        try {
            mediaPlayer.setDataSource(context, myUri);

            mediaPlayer.setAudioAttributes(
                new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());

            mediaPlayer.setOnCompletionListener(new PlayerReleaser(mediaPlayer));

            mediaPlayer.setOnPreparedListener(new PlayerStarter());

            try {
                // prepare() blocks until the resource is ready, so this should not run where a
                // short stall matters.
                mediaPlayer.prepare();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Older token layout with fields at positions 5 to 8, so at least 9 tokens are required.
     * Unlike parseMessage, no server time is set and the status is always 2.
     */
    public static Message2 parseLegacyMessage(ChatRoom room, Profile senderProfile, String[] msgTokens) throws ParseException {

        if (msgTokens == null || msgTokens.length < 9) {
            throw new ParseException("Too few message fields", 0);
        }

        String payloadType = msgTokens[5];
        String payload = msgTokens[6];
        String serverTime = msgTokens[7];
        String outHops = msgTokens[8];

        Message2 message;
        if (payloadType.equals("TEXT")) {
            message = new TextMessage(payload, senderProfile);
        } else if(payloadType.equals("PIC")) {
            message = new PictureMessage(payload, senderProfile);
        }
        else if (payloadType.equals("CRK")) {
            message = new SketchMessage(payload, senderProfile);
        }
        else if (payloadType.equals("LOC")) {
            message = parseLocationMessage(senderProfile, payload);
        }
        else if (payloadType.equals("AUD")) {
            message = parseReplyMessage(senderProfile, payload);
        }
        else if (payloadType.equals("LINK")) {
            message = parseLinkMessage(senderProfile, payload);
        }
        else if (payloadType.equals("INFO")) {
            message = new InfoMessage(payload);
        }

        else {
            message = null;
            logErrorTagged("ObjectManager", "Unknown message 2 type: ", payloadType);
        }

        if (message == null) {
            throw new ParseException("Unparseable message payload of type " + payloadType, 5);
        }

        String readable = serverTime + " GMT";
        java.util.Date iso8601 = DateUtils.parseDate(readable, "yyyy-MM-dd HH:mm:ss z");
        message.createdAt = iso8601.getTime();
        message.status = 2;

        message.loadJson(outHops);

        return message;
    }

    /**
     * Same as splitStringKeepEmpty with empty pieces dropped; for example "a||b|" gives ["a",
     * "b"].
     */
    public static String[] splitString(String string, char delimiter) {
        return AppUtils.splitStringKeepEmpty(string, delimiter, false);
    }

    /**
     * Splits on a single character without regular expressions. A null input returns null and an
     * empty input returns an empty array. With keepEmpty true, "a||b|" gives ["a", "", "b", ""]
     * and "|a" gives ["", "a"]. With keepEmpty false, both lose their empty pieces.
     */
    public static String[] splitStringKeepEmpty(String string, char delimiter,
                                                boolean keepEmpty) {

        if (string == null) {
            return null;
        }

        int length = string.length();
        if (length == 0) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }

        List<String> splitList = new ArrayList<String>();
        int wordBegin = 0;
        int wordEnd = 0;
        boolean inWord = false;
        boolean lastWasDelimiter = false;

        while (wordEnd < length) {

            if (string.charAt(wordEnd) == delimiter) {

                // Empty pieces between adjacent delimiters, or at the start, are kept only when
                // keepEmpty is set; lastWasDelimiter changes only in that branch.
                if (inWord || keepEmpty) {
                    splitList.add(string.substring(wordBegin, wordEnd));
                    inWord = false;
                    lastWasDelimiter = true;
                }

                wordBegin = wordEnd + 1;
                wordEnd = wordBegin;
            } else {
                wordEnd++;
                inWord = true;
                lastWasDelimiter = false;
            }
        }

        // A trailing word is always added; a trailing empty piece is added only when keepEmpty is
        // set and the input ended on a delimiter.
        if (inWord || keepEmpty && lastWasDelimiter) {
            splitList.add(string.substring(wordBegin, wordEnd));
        }

        return splitList.toArray(new String[splitList.size()]);
    }

    /**
     * Copies the first firstLength bytes and the next secondLength bytes. There is no length
     * check, so a short input throws ArrayIndexOutOfBoundsException, and extra trailing bytes are
     * ignored.
     */
    public static byte[][] splitBytesTwo(byte[] input, int firstLength, int secondLength) {

        byte[][] parts = new byte[2][];

        parts[0] = new byte[firstLength];
        System.arraycopy(input, 0, parts[0], 0, firstLength);

        parts[1] = new byte[secondLength];
        System.arraycopy(input, firstLength, parts[1], 0, secondLength);

        return parts;
    }

    /**
     * Splits into three consecutive slices after checking that the lengths are non-negative and
     * fit. For example, 96 bytes with lengths 32, 32 and 32 gives three 32-byte arrays. Extra
     * trailing bytes are ignored.
     */
    public static byte[][] splitBytesThree(byte[] input, int firstLength, int secondLength, int thirdLength)
            throws ParseException {
        if (input == null ||
                firstLength < 0 || secondLength < 0 || thirdLength < 0 ||
                input.length < firstLength + secondLength + thirdLength) {
            throw new ParseException("Input too small: " + (input == null ? null : Hex.toString(input)), 0);
        }

        byte[][] parts = new byte[3][];

        parts[0] = new byte[firstLength];
        System.arraycopy(input, 0, parts[0], 0, firstLength);

        parts[1] = new byte[secondLength];
        System.arraycopy(input, firstLength, parts[1], 0, secondLength);

        parts[2] = new byte[thirdLength];
        System.arraycopy(input, firstLength + secondLength, parts[2], 0, thirdLength);

        return parts;
    }

    /**
     * Expects "latitude;longitude", for example "52.5;13.4". Fields after the second are ignored.
     * A null payload, fewer than two fields, or a non-numeric coordinate returns null instead of
     * throwing.
     */
    public static Message2 parseLocationMessage(Profile senderProfile, String payload) {
        Message2 message;
        if (payload == null) {
            return null;
        }
        String [] messages = payload.split(";");
        if (messages.length < 2) {
            logErrorTagged("ObjectManager", "Malformed location payload: ", payload);
            return null;
        }

        double latitude;
        double longitude;
        try {
            latitude = Double.valueOf(messages[0]);
            longitude = Double.valueOf(messages[1]);
        } catch (NumberFormatException e) {
            logErrorTagged("ObjectManager", "Malformed location payload: ", payload);
            return null;
        }

        message = new LocationMessage(latitude, longitude, senderProfile);
        return message;
    }

    public static String getPhotoTempPath(Context context) {
        return getPhotoTempFile(context).getAbsolutePath();
    }

    /**
     * Uses one fixed file name in the app's external files directory and creates it empty if
     * missing, so every caller shares and overwrites the same file. If getExternalFilesDir returns
     * null, the File resolves to a relative path.
     */
    public static File getPhotoTempFile(Context context) {

        File photoTempFile = new File(context.getExternalFilesDir(null), "photoTemp.jpg");
        if(!photoTempFile.exists()) {

            try {
                photoTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photoTempFile;
    }

    /**
     * Returns a value in [0, Integer.MAX_VALUE). A new SecureRandom is created on each call.
     */
    public static int randomInt() {

        try {

            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            return random.nextInt(Integer.MAX_VALUE);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns 32 random bytes from a new SecureRandom on each call.
     */
    public static byte[] randomBytes() {

        try {

            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            final int randomByteCount = 32;
            byte[] bytes = new byte[randomByteCount];
            random.nextBytes(bytes);
            return bytes;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Matches declared constructors, including non-public ones, whose parameter types equal
     * argTypes exactly and in order. Subtypes and boxed or primitive equivalents do not match.
     * Returns null when none match, and throws ClassNotFoundException when the class cannot be
     * loaded.
     */
    public static Constructor<?> findConstructor(String className, Class<?>[] argTypes)
            throws ClassNotFoundException {

        Class<?> sdkClass = Class.forName(className);

        for (Constructor<?> ctor : sdkClass.getDeclaredConstructors()) {

            Class<?>[] params = ctor.getParameterTypes();
            if (params.length != argTypes.length) {
                continue;
            }

            boolean match = true;
            for (int j = 0; j < params.length; ++j) {

                if (!params[j].equals(argTypes[j])) {

                    match = false;
                    break;
                }
            }

            if (match) {
                return ctor;
            }
        }

        return null;
    }

    /**
     * Collects the class itself, every superclass except Object, and every interface reached
     * through either path. The set merges interfaces reachable along several paths. null or
     * Object.class gives an empty set.
     */
    public static Set<Class<?>> getAllSupertypes(Class<?> clazz) {

        Set<Class<?>> allSuperTypes = new HashSet<Class<?>>();
        if (clazz == null || clazz.equals(Object.class)) {
            return allSuperTypes;
        }

        allSuperTypes.add(clazz);
        allSuperTypes.addAll(getAllSupertypes(clazz.getSuperclass()));

        for (Class<?> iface : clazz.getInterfaces()) {
            allSuperTypes.addAll(getAllSupertypes(iface));
        }

        return allSuperTypes;
    }

    /**
     * Builds a key-sorted map from "k=v&k2=v2". A later duplicate key overwrites an earlier one.
     * "a=1&b&k=" gives a=1, b="", k="". An entry with a second '=', such as "c=x=y", splits into
     * three pieces and is stored as c="". "=v" is stored under the empty key.
     */
    public static TreeMap<String, String> getQueryParams(String paramsString, boolean decode) {

        TreeMap<String, String> params = new TreeMap<String, String>();
        if (paramsString == null) {
            return params;
        }

        for (String entry : paramsString.split("&")) {

            String[] keyValue = entry.split("=");
            if (keyValue.length == 2) {
                // Decoding happens after splitting, so encoded '&' and '=' inside keys or values
                // do not break the split; URLDecoder also turns '+' into a space.
                if (decode) {
                    params.put(urlDecode(keyValue[0]), urlDecode(keyValue[1]));
                } else {
                    params.put(keyValue[0], keyValue[1]);
                }
            } else if (!TextUtils.isEmpty(keyValue[0])) {
                params.put(decode ? urlDecode(keyValue[0]) : keyValue[0], "");
            }
        }

        return params;
    }

    /**
     * Passes the raw, still-encoded query so that decoding, when requested, happens exactly once.
     * A URI with no query gives an empty map.
     */
    public static TreeMap<String, String> getQueryParams(URI uri, boolean decode) {
        return getQueryParams(uri.getRawQuery(), decode);
    }

    /**
     * Pins 21 SHA-1 public-key hashes, all for the same wildcard host pattern. OkHttp accepts a
     * connection to a matching host when the certificate chain contains any one of them. Hosts
     * that do not match the pattern are not pinned.
     */
    public static CertificatePinner getCertificatePinner() {
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        builder.add("*.twitter.com", "sha1/I0PRSKJViZuUfUYaeX7ATP7RcLc=");
        builder.add("*.twitter.com", "sha1/VRmyeKyygdftp6vBg5nDu2kEJLU=");
        builder.add("*.twitter.com", "sha1/Eje6RRfurSkm/cHN/r7t8t7ZFFw=");
        builder.add("*.twitter.com", "sha1/Wr7Fddyu87COJxlD/H8lDD32YeM=");
        builder.add("*.twitter.com", "sha1/GiG0lStik84Ys2XsnA6TTLOB5tQ=");
        builder.add("*.twitter.com", "sha1/IvGeLsbqzPxdI0b0wuj2xVTdXgc=");
        builder.add("*.twitter.com", "sha1/7WYxNdMb1OymFMQp4xkGn5TBJlA=");
        builder.add("*.twitter.com", "sha1/sYEIGhmkwJQf+uiVKMEkyZs0rMc=");
        builder.add("*.twitter.com", "sha1/PANDaGiVHPNpKri0Jtq6j+ki5b0=");
        builder.add("*.twitter.com", "sha1/u8I+KQuzKHcdrT6iTb30I70GsD0=");
        builder.add("*.twitter.com", "sha1/wHqYaI2J+6sFZAwRfap9ZbjKzE4=");
        builder.add("*.twitter.com", "sha1/cTg28gIxU0crbrplRqkQFVggBQk=");
        builder.add("*.twitter.com", "sha1/sBmJ5+/7Sq/LFI9YRjl2IkFQ4bo=");
        builder.add("*.twitter.com", "sha1/vb6nG6txV/nkddlU0rcngBqCJoI=");
        builder.add("*.twitter.com", "sha1/nKmNAK90Dd2BgNITRaWLjy6UONY=");
        builder.add("*.twitter.com", "sha1/h+hbY1PGI6MSjLD/u/VR/lmADiI=");
        builder.add("*.twitter.com", "sha1/Xk9ThoXdT57KX9wNRW99UbHcm3s=");
        builder.add("*.twitter.com", "sha1/1S4TwavjSdrotJWU73w4Q2BkZr0=");
        builder.add("*.twitter.com", "sha1/gzF+YoVCU9bXeDGQ7JGQVumRueM=");
        builder.add("*.twitter.com", "sha1/aDMOYTWFIVkpg6PI0tLhQG56s8E=");
        builder.add("*.twitter.com", "sha1/Vv7zwhR9TtOIN/29MFI4cgHld40=");
        return builder.build();
    }

    /**
     * Turns URLEncoder's form encoding into percent-encoding: '+' becomes %20, '*' becomes %2A,
     * and %7E goes back to '~'. For example "a b*~" encodes to "a+b*%7E" and comes out as
     * "a%20b%2A~". null gives "".
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public static String encodeTwitterUrl(String string) {
        if (string == null) return "";

        StringBuilder out = new StringBuilder();

        String enc = app.mint.AppUtils.urlEncode(string);

        for (int i = 0, len = enc.length(); i < len; ++i) {

            char c = enc.charAt(i);
            if (c == '+') {

                out.append("%20");
            } else if (c == '*') {

                out.append("%2A");
            } else if (c == '%' && i + 2 < len && enc.charAt(i + 1) == '7' && enc.charAt(i + 2) == 'E') {

                out.append('~');
                i += 2;
            } else {

                out.append(c);
            }
        }

        return out.toString();
    }

    /**
     * Method names are compared case-sensitively, so "post" is not recognized. Every method that
     * requires a body also permits one.
     */
    public static boolean permitsRequestBody(String method) {
        return requiresRequestBody(method) || method.equals("OPTIONS") || method.equals("DELETE")
                || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    public static boolean requiresRequestBody(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH")
                || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * "UTF8" is accepted as a charset alias, so the exception branch is not expected. null gives
     * "" instead of throwing.
     */
    public static String urlEncode(String str) {
        if (str == null) return "";
        try {
            return URLEncoder.encode(str, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String urlDecode(String str) {
        if (str == null) return "";
        try {
            return URLDecoder.decode(str, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * readLine strips line terminators and nothing is put back, so "a\nb" comes back as "ab". The
     * file is read with the platform default charset.
     */
    public static String readFileToString(String filePath) throws Exception {
        BufferedReader reader = null;
        if ( filePath == null ) {
            throw new IllegalArgumentException( "filePath Argument is null" );
        }

        StringBuilder fileData = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(filePath));

            String line = null;
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
        }
        finally {
            if ( reader != null ) {
                reader.close();
            }
        }

        return fileData.toString();
    }

    /**
     * Reuses a recycled view only if it carries a tag. Otherwise it inflates the two-line layout
     * without attaching it and stores a MemberViewHolder in the tag, which getTwoLineHolder later
     * reads.
     */
    public static View inflateTwoLineView(Context context, View view, ViewGroup parent) {
        if (view == null || view.getTag() == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        view = inflater.inflate(R.layout.item_two_lines, parent, false);
            view.setTag(new MemberViewHolder(view));
        }
        return view;
    }

    /**
     * Casts the tag directly, so it must be called only on views returned by inflateTwoLineView.
     */
    public static MemberViewHolder getTwoLineHolder(View view) {
        return (MemberViewHolder) view.getTag();
    }

    public static String getUrlWithQuery(HttpUrl url) {
        String urlPath = url.encodedPath();
        String query = url.encodedQuery();
        if (query != null) {
            return urlPath + '?' + query;
        } else {
            return urlPath;
        }
    }
}
