/*
 * Formats times for display. It keeps a fixed UTC formatter, caches locale-aware date and time
 * formats from the app context, and builds relative labels such as today, yesterday, days ago or
 * weeks ago from the calendar-day distance to now. refreshFormats must run before formatDate,
 * because dateFormat and timeFormat start as null.
 */
package app.media;

import android.content.Context;

import app.notify.AppManager;

import com.calmetra.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public final class DateUtils {

	public static final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static DateFormat dateFormat;
	public static DateFormat timeFormat;

	static {
		// The zero offset makes utcFormat parse and print in GMT whatever the device zone is.
		utcFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
	}

	public static void refreshFormats() {
		dateFormat = android.text.format.DateFormat.getDateFormat(AppManager.context);
		timeFormat = android.text.format.DateFormat.getTimeFormat(AppManager.context);
	}

	/**
	 * Truncates to local midnight in the default time zone, so two times on the same local day map
	 * to the same value.
	 */
	public static long startOfDay(long time)
	{
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

	public static String formatTimestamp(Context context, long time)
	{
		return formatTimestamp(context, time, true);
	}

	public static String formatTimestamp(Context context, long time, boolean fullForm)
	{
		String result;

		long currentDay = startOfDay(System.currentTimeMillis());
		long dateDay = startOfDay(time);

		// Rounding absorbs daylight-saving days of 23 or 25 hours, for example 25 h / 24 h = 1.04
		// rounds to 1. Future times give a negative value and take the today branch.
		long timeDiff = Math.round((currentDay - dateDay) / (double) (1000 * 3600 * 24));

		if (timeDiff <= 1) {
			if (fullForm) {
				result = android.text.format.DateFormat.getTimeFormat(context).format(new Date(time));

				if (timeDiff < 1) {
					return result;
				} else {
					return context.getString(R.string.TSTAMP_YESTERDAY, result);
				}
			} else {
				if (timeDiff < 1) {
					return context.getString(R.string.TSTAMP_TODAY);
				} else {
					return context.getString(R.string.TSTAMP_YESTERDAY_NO_TIME);
				}
			}
		}
		else if (timeDiff < 7)
		{
			// For example, three days ago passes 3 as the format argument.
			return context.getString(R.string.TSTAMP_DAYS, timeDiff);

		} else if (timeDiff < 14) {
			// Differences of 7 to 13 days all read as last week.
			return context.getString(R.string.TSTAMP_LAST_WEEK);

		} else {
			// Integer division gives whole weeks, so 20 days gives 2.
			return context.getString(R.string.TSTAMP_WEEKS, timeDiff / 7);
		}
	}

	public static String formatDate(Date date)
	{
		String today = dateFormat.format(new Date());

		// Dates are compared through their formatted strings, so anything on today's date shows
		// only the time.
		DateFormat format = dateFormat.format(date).equals(today) ? timeFormat : dateFormat;

		return format.format(date);
	}
}
