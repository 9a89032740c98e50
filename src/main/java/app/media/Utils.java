/*
 * Gathers unrelated static helpers: drawable and divider setup for lists and views, string
 * escaping, splitting and normalizing, photo and domain URL building, a blocking file download,
 * and small device and permission queries. Several read shared singletons, AppState.instance for
 * settings JSON, primary color and filters, AppManager.instance for its context and
 * CdnHosts.instance for photo hosts, so those must be ready before the helpers that use them run.
 * The Collator and accent pattern are built once at class load and shared by all callers.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.beacon.AppState;
import app.mint.AppUtils;
import app.net.CdnHosts;
import app.notify.AppManager;

import com.calmetra.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Utils {
  /**
   * Set below to PRIMARY strength, so comparisons look only at base letters and ignore case and
   * accent differences; the locale is the default one at class load.
   */
  public static final Collator collator = Collator.getInstance();
  public static final char [ ] hexDigits = "0123456789abcdef".toCharArray();
  /**
   * Matches runs of characters from the combining diacritical marks block, which NFD normalization
   * splits off accented letters.
   */
  public final static Pattern combiningMarksPattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]+");

  static { collator.setStrength(Collator.PRIMARY); collator.setDecomposition(Collator.NO_DECOMPOSITION);}
  
  public static int darkenColor(int color) {
    // Scales red, green and blue by 0.6 with rounding and keeps alpha; for example 128 per channel
    // becomes 77, since 128 * 0.6 = 76.8.
    return Color.argb(Color.alpha(color), 
        Math.min(Math.round(Color.red(color)   * 0.6f), 255), 
        Math.min(Math.round(Color.green(color) * 0.6f), 255),
        Math.min(Math.round(Color.blue(color)  * 0.6f), 255));
  }
  
  public static String getAndroidId() {
    return Settings.Secure.getString(AppManager.instance.context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Splits on '~' unless it follows a backslash, then unescapes each piece. For example, a\~b~c
   * gives "a~b" and "c". Once limit - 1 separators are found, the rest stays unsplit in the last
   * piece.
   */
  public static String[] splitUnescaped(String s, int limit) {
    // Without any backslash String.split gives the pieces directly; with limit 0 it drops trailing
    // empty strings and with a negative limit it keeps them.
    if (s.indexOf("\\") == -1) {
      return s.split("~", limit);
    }
    List<String> result = new ArrayList<String>();
    int cnt = 0, last = 0;
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; ++i) {
      // A '~' splits only when not right after a backslash and only while fewer than limit - 1
      // pieces exist, with limit <= 0 meaning no cap. Example with limit 2 and a\~b~c~d: the '~'
      // at index 2 follows a backslash and is skipped, the one at index 4 yields "a~b", and then
      // the cap leaves "c~d" as the last piece.
      if (cs[i] == '~' && (i == 0 || cs[i-1] != '\\') && (limit <= 0 || cnt < limit - 1)) {
        String sub = s.substring(last, i);
        // Turns a doubled backslash into one, then a backslash-tilde into a tilde.
        sub = sub.replaceAll("\\\\\\\\", "\\\\").replaceAll("\\\\~", "~");
        result.add(sub);
        last = i+1;
        ++cnt;
      }
    }
    // The tail after the last split is always added, as "" when the string ends in a separator, so
    // a\~b~ gives "a~b" and "".
    result.add(last < cs.length ? s.substring(last).replaceAll("\\\\\\\\", "\\\\").replaceAll("\\\\~", "~") : "");
    return result.toArray(new String[result.size()]);
  }

  public static String getSpeakersTitle(Context context) {
    String result = context.getResources().getString(R.string.TITLE_SPEAKERS);
    String settingsJson = AppState.instance.settingsJson;
    String title = null;

    if (settingsJson != null) {
      try {
        // Any JSON problem, such as no menuItems array or a non-object entry, lands in the empty
        // catch and leaves title null.
        JSONArray items = new JSONObject(settingsJson).getJSONArray("menuItems");
        for (int i = 0; i < items.length(); ++i) {
          JSONObject item = items.getJSONObject(i);
          if (item.has("id") && item.getString("id").equals("speakers") && item.has("title")) {
            title = item.getString("title");
            break;
          }
        }
      }
      catch(Exception ex) {
      }
    }

    // A missing or empty title falls back to the TITLE_SPEAKERS resource.
    return title != null && title.length() > 0 ? title : result;
  }

  public static ColorStateList createAccentColorStateList(Context context) {
    // Reads the primary color from AppState on each call, so the list follows the current setting.
    return new ColorStateList(new int[][]{{android.R.attr.state_enabled}}, new int[]{AppState.instance.getPrimaryColor(context.getResources())});
  }

  public static void addInsetDivider(RecyclerView recyclerView) {
    // The theme's listDivider drawable is inset on the left edge only, by divider_inset pixels.
    final int padding = recyclerView.getResources().getDimensionPixelSize(R.dimen.divider_inset);
    final int[] attrs = new int[]{android.R.attr.listDivider};

    final Drawable divider;
    final TypedArray ta = recyclerView.getContext().obtainStyledAttributes(attrs);
    try {
      divider = ta.getDrawable(0);
    } finally {
      // Recycling in finally releases the TypedArray even if getDrawable throws; the drawable has
      // already been read.
      ta.recycle();
    }
    final InsetDrawable insetDrawable = new InsetDrawable(divider, padding, 0, 0, 0);
    final DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
    decoration.setDrawable(insetDrawable);
    recyclerView.addItemDecoration(decoration);
  }

  /**
   * Does blocking network and file I/O, so on Android it must run off the main thread, for example
   * through runInBackground. Returns the file on HTTP 200 and null otherwise.
   */
  public static File downloadFile(final String urlString, final String localPath) {
    AppUtils.logDebugTagged("Utils", "Downloading " + urlString + " to " + localPath);
    File result = new File(localPath);
    HttpURLConnection urlConnection = null;
    BufferedOutputStream out = null;
    try {
      final URL url            = new URL(urlString);
      urlConnection            = (HttpURLConnection)url.openConnection();
      urlConnection.setRequestProperty("Referer", "https://events.example");
      final int responseCode   = urlConnection.getResponseCode();
      // Any code but 200, such as 304 or 404, returns null before the output file is opened, so
      // nothing is written.
      if (responseCode != 200) {
        AppUtils.logErrorTagged("Utils", "Received HTTP response code " + responseCode + " while downloading " + urlString);
        return null;
      }
      final InputStream in     = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
      out = new BufferedOutputStream(new FileOutputStream(result), 8 * 1024);
      // Copies one byte at a time; the 8 KB buffers on both sides keep each read and write from
      // reaching the network or disk.
      int cur;
      while ((cur = in.read()) != -1) out.write(cur);
    } catch (final IOException e) {
      AppUtils.logErrorTagged("Utils", "Failed to download " + urlString);
      e.printStackTrace();
      // Removes whatever is at localPath after an I/O error, a partly written file or one that
      // existed before.
      result.delete();
      return null;
    } finally {
      if (urlConnection != null) urlConnection.disconnect();
      // Closing flushes the buffered bytes to disk; an error here is only logged and the file is
      // still returned.
      if (out != null) try { out.close(); } catch (final IOException e) { Log.e("Utils", "Error in downloadBitmap - "+ e);}
    }
    return result;
  }

  public static boolean isGermanLocale() {
    // Compares only the language code prefix, so any German variant such as de-AT or de-CH counts.
    return Locale.getDefault().getLanguage().startsWith("de");
  }
  
  public static String escapeNewlines(String s) {
    // Existing literal backslash-n sequences are doubled first, so the backslash-n produced from
    // real newlines in the second step is not doubled too; unescapeNewlines reverses both steps.
    return s.replaceAll("\\\\n", "\\\\\\\\n").replaceAll("\n", "\\\\n");
  }
  
  public static String unescapeNewlines(String s) {
    // A backslash-n not preceded by a backslash becomes a newline. After
    // that, backslash-backslash-n turns back into backslash-n.
    return s.replaceAll("(?<!\\\\)\\\\n", "\n").replaceAll("\\\\\\\\n", "\\\\n");
  }

  public static String bytesToHex(byte[] bytes) {
    final char[] hexChars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; ++i) {
      // Masking with 0xff maps negative bytes to 0..255, so (byte) -1 gives "ff" and 10 gives
      // "0a"; an empty array gives "".
      final int v = bytes[i] & 0xff;
      hexChars[i * 2]     = hexDigits[v >>> 4];
      hexChars[i * 2 + 1] = hexDigits[v & 0xf];
    }
    return new String(hexChars);
  }

  public static void setElevationCompat(Context context, View v) {
    v.setElevation(DisplayUtils.dpToPx(context, 8));
  }

  public static void setListDivider(Context context, ListView v) {
    v.setDivider(ContextCompat.getDrawable(context, R.drawable.listview_divider));
    // setDividerHeight takes pixels, not dp.
    v.setDividerHeight(2);
  }

  public static void setInsetListDivider(Context context, ListView v) {
    v.setDivider(ContextCompat.getDrawable(context, R.drawable.listview_inset_divider));
    v.setDividerHeight(2);
  }

  public static void runInBackground(final Runnable runnable) {
    // execute runs tasks on AsyncTask's serial executor, so queued runnables run one after
    // another, with no result or completion callback.
    new AsyncTask<Void, Void, Void>() { @Override protected Void doInBackground(Void...p) { runnable.run(); return null;} }.execute();
  }

  public static void logIntentExtras(String tag, Intent intent) {
    if (intent == null) return;
    final Bundle extras = intent.getExtras();
    if (extras == null) return;

    for (final String key: extras.keySet()) {
      final Object value = extras.get(key);
      // Null values are logged apart because getClass on null would throw.
      if (value != null) {
        AppUtils.logDebugTagged(tag, String.format("%s = %s (%s)", key, value.toString(), value.getClass().getName()));
      } else {
        AppUtils.logDebugTagged(tag, String.format("%s = null", key));
      }
    }
  }

  public static boolean hasPermission(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean isKeyboardOpen(View rootView) {
    Rect r = new Rect();

    rootView.getWindowVisibleDisplayFrame(r);
    // Gap between the root view's height and the visible frame; more than 200 dp counts as the
    // keyboard covering the window, smaller gaps count as closed.
    int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
    return heightDiff > DisplayUtils.dpToPx(rootView.getContext(), 200);
  }

  public static String getInitials(String s) {
    StringBuffer result = new StringBuffer();
    // Takes the first character of up to two non-empty words, skipping empty parts from repeated
    // spaces and keeping case: "Jane  Ann Doe" gives "JA".
    for (String p: s.split(" ")) {
      if (p.length() > 0) {
        result.append(p.charAt(0));
        if (result.length() == 2) {
          break;
        }
      }
    }
    return result.toString();
  }

  public static int getStatusBarHeight(android.content.Context context) {
    try {
      // Looks up the platform's status_bar_height dimension by name; an id of 0 or any exception
      // gives 0.
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        return context.getResources().getDimensionPixelSize(resourceId);
      }
    } catch(Exception ex) {
    }
    return 0;
  }

  public static Drawable getSelectableBackground(Context context) {
    int[] attrs = new int[] { android.R.attr.selectableItemBackground };
    TypedArray ta = context.obtainStyledAttributes(attrs);
    try {
      return ta.getDrawable(0);
    } finally {
      ta.recycle();
    }
  }

  public static String stripAccents(String s) {
    // Lowercases with the default locale, then NFD splits an accented letter into base plus marks,
    // which the pattern removes: "Éclair" becomes "eclair".
    String nfdNormalizedString = Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD);
    return combiningMarksPattern.matcher(nfdNormalizedString).replaceAll(""); 
  }

  public static void setListSelector(Context context, ListView v) {
    v.setSelector(Utils.getSelectableBackground(context));
    // Draws the selector above each row so the highlight is not hidden by item backgrounds.
    v.setDrawSelectorOnTop(true);
  }

  public static String buildPhotoUrl(String name, int size) {
    StringBuilder result = new StringBuilder(80);
    // A name not starting with "http" must contain '-': the part before the first '-' picks the
    // CDN host and the next part is the file name. Example: "k1-abc" with size 100 gives
    // <scheme>://<host for k1>/photos/abc-100x100.jpg.
    if (!name.startsWith("http")) {
      String[] filename = name.split("-");
      name = String.format(app.notify.AppConfig.mediaScheme + "://%1$s/photos/%2$s", CdnHosts.instance.getHost(filename[0]), filename[1]);
    }
    result.append(name);
    // Size 0 or less adds no size suffix; getPhotoUrl relies on this.
    if (size > 0) {
      result.append("-").append(size).append("x").append(size);
    }
    result.append(".jpg");
    return result.toString();
  }
  
  public static String getPhotoUrl(String name) {
    return buildPhotoUrl(name, 0);
  }

  public static String extractDomain(String url) {
    AppUtils.logDebugTagged("", "got url " + url);
    if (url == null || url.length() == 0) {
      return "";
    }
    int schemeIndex = url.indexOf("://");
    if (schemeIndex > 0) {
      url = url.substring(schemeIndex + 3);
    }
    if (url.toLowerCase().startsWith("www.")) {
      url = url.substring(4);
    }
    int slashIndex = url.indexOf("/");
    if (slashIndex > 0) {
      url = url.substring(0, slashIndex);
    }
    return url;
  }
}
