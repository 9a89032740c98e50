/*
 * Agenda entry built from a JSON object, holding its id, nickname, start and end as Dates, and the
 * time zone of the batch it came in. The static helpers format and parse dates with shared
 * formatters, each created on first use in the default locale.
 */
package app.meetings;

import app.notify.AppManager;

import com.calmetra.activities.AgendaFilterActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Meeting {

	public int meetingId;
	public String nickname;
	public Date startDate, endDate;
	public TimeZone timeZone;
	public Meeting(JSONObject json, TimeZone tz) {
		this.meetingId = json.optInt("id");
		json.optInt("userId");
		this.nickname = json.optString("nickname");

		// datas chegam em segundos
		startDate = new Date(json.optInt("startDate") * 1000l);
		// A missing key gives 0, which is the epoch. The long multiplier keeps the
		// seconds-to-milliseconds step out of int arithmetic, e.g. 3600 becomes 3600000.
		endDate = new Date(json.optInt("endDate") * 1000l);
		timeZone = tz;
	}
	public static SimpleDateFormat dayFormat;
	public static String formatDay(Date date) {
		if (dayFormat==null)
			dayFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
		return dayFormat.format(date);
	}
	public static DateFormat timeFormat;
	public static String formatTime(Date date) {
		// Follows the device's 12 or 24 hour setting, read from the app context when the formatter
		// is first built.
		if (timeFormat==null)
			timeFormat = android.text.format.DateFormat.getTimeFormat(AppManager.context);
		return timeFormat.format(date);
	}
	public static SimpleDateFormat parseFormat;
	public static Date parseDate(String str) throws ParseException {
		if (parseFormat ==null)
			parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.getDefault());
		return parseFormat.parse(str);
	}
	public TimeZone getTimeZone() {
		return timeZone;
	}
	public boolean matchesFilter(AgendaFilterActivity.FilterCriteria filterCriteria) {
		// A null filter shows every meeting; otherwise the filter's meetings flag decides.
		return filterCriteria == null || filterCriteria.meetings;
	}
}
