/*
 * Lists the events offered by the "switch" entry of the event settings JSON, one text row per
 * event showing its "name". The constructor takes the "events" array of the first menu item whose
 * id is "switch". If the settings are missing or unreadable, or have no such item, events stays
 * null and the list is empty.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.beacon.AppState;

import com.calmetra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchEventAdapter extends BaseAdapter {

  public final Activity activity;
  public JSONArray events;

  public SwitchEventAdapter(Activity activity) {
    this.activity = activity;
    String settingsProtoJson = AppState.instance.settingsJson;
    try {
      JSONObject settings = new JSONObject(settingsProtoJson);
      JSONArray items = settings.getJSONArray("menuItems");
      for (int i = 0; i < items.length(); i++) {
        JSONObject item = items.getJSONObject(i);
        if (item.has("id")) {
          String id = item.getString("id");
          if (id.equals("switch")) {
            // Stops at the first switch item, so any later ones are ignored.
            events = item.getJSONArray("events");
            return;
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public int getCount() {
    return events == null ? 0 : events.length();
  }

  @Override
  public Object getItem(int i) {
    // Returns the event object at i, or null when it cannot be read.
    try {
      return events.getJSONObject(i);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {
    // A new row is inflated on every call, ignoring convertView, and the icon is hidden; an event
    // without a name leaves the title unset.
    View view = activity.getLayoutInflater().inflate(R.layout.item_one_line, parent, false);
    view.findViewById(R.id.icon).setVisibility(View.GONE);
    TextView titleView = (TextView) view.findViewById(R.id.title);
    try {
      JSONObject event = events.getJSONObject(i);
      titleView.setText(event.getString("name"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return view;
  }
}
