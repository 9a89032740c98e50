/*
 * Keeps the shared, lazily created list of agenda meetings: loadMeetings fills it from a JSON
 * response, getMeetingsOn queries it by day and removeMeeting trims it. Loading either replaces or
 * extends the list according to the append flag, and one time zone applies to the whole batch. For
 * each meeting marked createChat whose user is a known profile, loading also posts a localized
 * confirmation InfoMessage to that user's chat room through EventHub.deliver.
 */
package app.meetings;

import android.content.Context;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.events.EventHub;
import app.chat.messages.InfoMessage;
import app.notify.AppManager;

import com.calmetra.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingStore {
	public List<Meeting> meetings = new LinkedList<>();

	public static MeetingStore instance;

	public static MeetingStore getInstance() {
		if (instance == null) {
			instance = new MeetingStore();
		}
		return instance;
	}

	public void removeMeeting(int meetingId) {
		// Stops at the first match, so only one of several meetings with the same id is removed.
		// Breaking right after remove also stops the loop from going on over the changed list.
		for (Meeting m : meetings) {
			if (m.meetingId == meetingId) {
				meetings.remove(m);
				break;
			}
		}
	}

	public List<Meeting> getMeetingsOn(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// The queried day is taken in GMT, while each start is formatted in its meeting's own zone
		// before the yyyy-MM-dd strings are compared. A start at 23:30 GMT in a zone one hour
		// ahead therefore counts for the next day.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String datestring = dateFormat.format(date);

		List<Meeting> result = new LinkedList<>();
		for (Meeting meeting : meetings) {
			// The formatter is re-zoned for each meeting only after the query string has been
			// built.
			dateFormat.setTimeZone(meeting.timeZone);
			String meetingDatestring = dateFormat.format(meeting.startDate);
			if (meetingDatestring.equals(datestring)) {
				result.add(meeting);
			}
		}
		return result;
	}

	public void loadMeetings(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			// append is required; a missing key throws JSONException, which is caught below, so
			// nothing is cleared or loaded.
			if (!obj.getBoolean("append")) {
				meetings.clear();
			}

			// TimeZone.getTimeZone falls back to GMT for an unknown id.
			String tzs = obj.getString("tz");
			TimeZone tz = TimeZone.getTimeZone(tzs);
			// This local array shadows the field, hence this.meetings on the add below.
			JSONArray meetings = obj.getJSONArray("meetings");
			for (int i = 0; i<meetings.length(); i++) {
				JSONObject mobj = meetings.getJSONObject(i);
				// The meeting is stored before the chat step, so a JSON error there keeps it but
				// abandons the rest of the batch.
				this.meetings.add(new Meeting(mobj, tz));

                if (mobj.optBoolean("createChat")) {
                    // looks like an accepted meeting - issue chat message
                    int userId = mobj.getInt("userId");
                    // An unknown user id skips the chat notice.
                    Profile profile = ProfileRegistry.getProfileById(userId);
                    if (profile!=null) {
                        ChatRoom room = ChatRooms.getRoomFor(profile);
                        Context context = AppManager.context;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
                        dateFormat.setTimeZone(tz);
                        // Day, start and end are formatted in the batch time zone from the raw
                        // seconds read again from the JSON.
                        String dateString = dateFormat.format(new Date(mobj.getInt("startDate")*1000l));

                        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
                        timeFormat.setTimeZone(tz);
                        String startTime = timeFormat.format(new Date(mobj.getInt("startDate")*1000l));
                        String endTime = timeFormat.format(new Date(mobj.getInt("endDate")*1000l));
                        String s = context.getString(R.string.NOTIF_MEETING_CONFIRMED, dateString, startTime, endTime);
                        InfoMessage message = new InfoMessage(s);
                        // The notice is added to the room and then delivered with fromMe false,
                        // which saves it and refreshes the room views; since it is not persistable
                        // it never vibrates.
                        room.addMessage(message);
                        EventHub.deliver(profile,room,message,false);
                    }
                }

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
