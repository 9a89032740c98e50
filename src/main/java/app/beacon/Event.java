/*
 * Holds one event and shows it in lists as its month and year. Filtering uses its keywords text.
 */
package app.beacon;

import android.content.Context;

import app.adapters.DisplayableItem;
import app.media.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Event implements DisplayableItem {
  public String id;
  public String details;
  public int epochSeconds;

  public static SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL y");
  static {
    // The zone is UTC, so the month comes from UTC and not the device zone.
    monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public String keywords;
  public String venue;
  public boolean starred;

  @Override public String getDisplayName(Context context) {
    // The cast to long comes before the multiply: 1,700,000,000 seconds times 1000 would overflow
    // an int.
    Date date = new Date(((long) epochSeconds) * 1000);
    return monthFormat.format(date);
  }

  @Override public boolean matches(String filterTerm) {
    return Utils.stripAccents(keywords).contains(filterTerm);
  }

  public String getId() {
    return id;
  }

  public boolean isStarred() {
    return starred;
  }
}
