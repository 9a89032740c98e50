/*
 * Lists schedule time slots grouped by date in a sectioned list. The constructor parses a JSON
 * object whose keys are date strings and whose values are arrays of slot objects with "start" and
 * "end" fields. Each key becomes a section, in the order names() returns them. getRowItem flattens
 * one slot plus its date into a small JSONObject, and getRowView formats it as "start → end" by
 * parsing date and time together through Meeting. JSON and date errors are printed and give zero
 * counts, empty titles or unchanged text instead of exceptions.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.meetings.Meeting;
import app.media.Utils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends SectionedAdapter
{

   /**
    * Parsed schedule. dateKeys holds its keys and serves as the section index for every lookup
    * below.
    */
   public JSONObject scheduleJson;
   public JSONArray dateKeys;

   public ScheduleAdapter(TopiFragmentActivity activity, String scheduleString) {
      super(activity);
      try {
         // If the string does not parse, the exception is printed and both fields are left empty.
         scheduleJson = new JSONObject(scheduleString);
         dateKeys = scheduleJson.names();
      } catch (JSONException e) {
         e.printStackTrace();
         scheduleJson = new JSONObject();
         dateKeys = new JSONArray();
      }
   }
   
   @Override
   public int getSectionCount(int section) {
      try {
         // Section size is the length of the slot array under that section's date key. A missing
         // key or a non-array value gives 0.
         return scheduleJson.getJSONArray(dateKeys.getString(section)).length();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return 0;
   }
   
   @Override
   public JSONObject getRowItem(int row, int section) {
      // On failure the partly filled object is still returned, so callers can receive one without
      // "start" or "end".
      JSONObject item = new JSONObject();
      try {
         String dateKey = dateKeys.getString(section);
         item.put("date", dateKey);
         JSONObject oneSlot = scheduleJson.getJSONArray(dateKey).getJSONObject(row);
         item.put("start", oneSlot.getString("start"));
         item.put("end", oneSlot.getString("end"));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return item;
   }

   @Override
   public int getSectionSize() {
      return dateKeys.length();
   }
   
   @Override
   public String getSectionTitle(int section) {
      try {
         // The date key alone has no time, so a fixed time is appended to match the date-time
         // shape used for slots in getRowView. A parse failure yields an empty title.
         Date date = Meeting.parseDate(dateKeys.getString(section) + " 12:00:00");
         return Meeting.formatDay(date);
      } catch (JSONException | ParseException e) {
         e.printStackTrace();
      }
      
      return "";
   }
   
   @Override
   public View getRowView(int row, int section, View convertView, ViewGroup parent, boolean doubleClick) {
      if (convertView == null) {
         convertView = this.activity.getLayoutInflater().inflate(R.layout.item_one_line, parent, false);
      }
      
      // The one-line layout's icon is not used here and is hidden on each bind.
      convertView.findViewById(R.id.icon).setVisibility(View.GONE);
      JSONObject slot = getRowItem(row, section);
      
      TextView tv = (TextView) convertView.findViewById(R.id.title);
      
      try {
         // If any field is missing or does not parse, setText is skipped and a recycled row keeps
         // its earlier text.
         Date startDate = Meeting.parseDate(slot.getString("date") + " " + slot.getString("start"));
         Date endDate = Meeting.parseDate(slot.getString("date") + " " + slot.getString("end"));
         String text = Meeting.formatTime(startDate) + " " + String.valueOf('\u2192') + " " + Meeting.formatTime(endDate);
         tv.setText(text);
      } catch (JSONException | ParseException e) {
         e.printStackTrace();
      }
      
      Drawable drawable = Utils.getSelectableBackground(activity);
      // setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
      // setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         convertView.setBackground(drawable);
      } else {
         convertView.setBackgroundDrawable(drawable);
      }
      return convertView;
   }
}
