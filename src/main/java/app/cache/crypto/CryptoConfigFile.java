/*
 * Stores one JSON object per user as a text file in a "crypto" folder of the app's private files
 * directory. load reads and parses the file once and caches the parsed object, so later loads
 * return that same instance. save writes an object to the file but leaves the cache as it is.
 * delete removes the file and clears the cache, so the next load reads from disk again. All three
 * are synchronized on the instance, which keeps them from interleaving on the shared cache.
 */
package app.cache.crypto;

import android.content.Context;
import android.util.Base64;

import app.mint.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoConfigFile {

    // Cached copy of the loaded config.
    public JSONObject cachedConfig = null;

    public final File dir;
    public final String fileName;

    public CryptoConfigFile(Context context, long userID) {
        AppUtils.logDebugTagged("CryptoConfigFile", "CryptoConfigFile constructor");
        dir = new File(context.getFilesDir(), "crypto");
        // A failed mkdirs is only logged; save then fails with FileNotFoundException and logs
        // again.
        if (!dir.exists() && !dir.mkdirs()) {
            AppUtils.logErrorTagged("CryptoConfigFile", "Directory creation failed!");
        }
        fileName = "config_v9_" + userID;
    }

    // URL-safe alphabet, no line wrapping
    public static String base64Encode(byte[] data) {
        // Decoding must use the same flags, since the URL-safe alphabet writes '-' and '_' where
        // standard Base64 uses '+' and '/'.
        return new String(Base64.encode(data, Base64.NO_WRAP|Base64.URL_SAFE));
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data.getBytes(), Base64.NO_WRAP|Base64.URL_SAFE);
    }

    /**
     * Every key must parse as an integer, or Integer.valueOf throws NumberFormatException. Keys
     * "1", "4" and "2" give 5. An empty object, or one whose keys are all zero or negative, gives
     * 1.
     */
    public static int nextKey(JSONObject obj) {
        int max = 0;
        Iterator<String> i = obj.keys();
        while (i.hasNext()) {
            int x = Integer.valueOf(i.next());
            if (x > max) {
                max = x;
            }
        }
        return max + 1;
    }

    // Deletes the config file and drops the cached copy.
    public synchronized void delete() {
        try {
            File f = new File(dir, fileName);
            // The boolean result is ignored, so a file that cannot be removed is not reported.
            f.delete();
        } catch (Exception e) {
            // nop
        }
        cachedConfig = null;
    }

    public synchronized void save(JSONObject data) {
        AppUtils.logDebugTagged("CryptoConfigFile", "save");
        try {
            PrintWriter writer = new PrintWriter(new File(dir, fileName));
            // The whole object is written on one line followed by a line separator, replacing any
            // earlier content of the file.
            writer.println(data.toString());
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppUtils.logErrorTagged("CryptoConfigFile", "Could not save config!");
        }
    }

    /**
     * Returns the cached config by reference; clients should never modify attributes of the returned JSONObject.
     */
    public synchronized JSONObject load() {
        AppUtils.logDebugTagged("CryptoConfigFile", "load");
        if (cachedConfig != null) {
            return cachedConfig;
        }

        try {
            File f = new File(dir, fileName);
            FileInputStream fstream = new FileInputStream(f);
            BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            StringBuilder contents = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)   {
                contents.append(line);
                contents.append("\n");
            }
            br.close();
            fstream.close();
            // The lines were rejoined with "\n", which JSON parsing treats as whitespace.
            cachedConfig = new JSONObject(contents.toString());
            AppUtils.logDebugTagged("CryptoConfigFile", "Loaded config");
            return cachedConfig;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.logDebugTagged("CryptoConfigFile", "No config found!");
        // A missing, unreadable or malformed file yields an empty object. That object is cached
        // too, so later loads return it without trying the file again until delete runs.
        cachedConfig = new JSONObject();
        return cachedConfig;
    }

}
