package app.cache.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media.Utils;
import app.notify.AppManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache for downloaded images and audio: one file per URL, named by the MD5 of the URL, in
 * the app's cache directory. entries lists the URLs stored since this instance was made.
 */
public final class DefaultImageCache {
  public Map<String, Long> entries = new HashMap<String, Long>();

  public boolean hasEntry(String url) {
    return entries.containsKey(url);
  }

  public void addEntry(String url) {
    entries.put(url, System.currentTimeMillis());
  }

  /**
   * The decoded file for url, or null when it is not on disk or cannot be decoded.
   */
  public static Bitmap getBitmap(String url) {
    File file = new File(getFilePath(url));
    return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
  }

  public static String getFilePath(String url) {
    return new File(getCacheDir(), hash(url)).getPath();
  }

  /**
   * A fixed name in the cache directory, for a file that is rewritten on each use.
   */
  public static String getTempPath(String name) {
    return new File(getCacheDir(), name).getPath();
  }

  private static File getCacheDir() {
    File dir = new File(AppManager.context.getCacheDir(), "media");
    dir.mkdirs();
    return dir;
  }

  private static String hash(String url) {
    try {
      return Utils.bytesToHex(MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
