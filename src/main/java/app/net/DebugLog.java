/*
 * Keeps an in-memory, timestamped copy of every debug and error line it passes on to the app
 * logger, trimming the list so it stays bounded.
 */
package app.net;

import app.mint.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class DebugLog
{
	public static ArrayList<String> list = new ArrayList<>();
	public static SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public static void trimEntries()
	{
		// Past 10000 entries the oldest 10000 are dropped, so 10001 entries shrink to the newest
		// one.
		if (list.size() > 10000) {
			list.subList(0, 10000).clear();
		}
	}

	public static void log(String tag, Object message)
	{
		AppUtils.logDebugTagged(tag, message);

		String entry = fmt.format(new Date().getTime()) + " " + tag + " " + message;
		list.add(entry);
		trimEntries();
	}

	public static void logError(String tag, Object message)
	{
		AppUtils.logErrorTagged(tag, message);

		String entry = fmt.format(new Date().getTime()) + " ERROR: " + tag + " " + message;
		list.add(entry);
		trimEntries();
	}
}
