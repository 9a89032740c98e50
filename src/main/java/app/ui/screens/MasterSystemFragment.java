/*
 * Fetches the "ms" configuration as JSON and builds a settings screen from it: icon headers
 * followed by on/off switches, one switch per config key, appended in order to the view with id
 * layout. All switches share one settings object. A change writes the new value into that object
 * and sends the whole object back under "ms", with the loading indicator shown until the save
 * replies. Turning on two of the keys also shows a timed progress dialog animated by
 * ProgressRunnable. populateSettings has to run after settings is parsed, because addSwitch reads
 * it.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiClient;

public class MasterSystemFragment extends BaseFragment {
   /**
    * Null until the get_config reply is parsed. Every switch reads and writes this one object.
    */
   public JSONObject settings;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_master_system;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		activity.showLoading();
      // The URL is built from the get_config call and the key "ms".
      ApiClient.INSTANCE.get(ApiClient.INSTANCE.buildUrl(new Object[] {"get_config?k=", "ms"}), new Handler() {
         @Override
         public void handleMessage(Message msg) {
            // Loading is hidden before parsing, so a bad reply does not leave the indicator
            // showing.
            activity.hideLoading();
            try {
               // msg.obj is taken as the response body string.
               settings = new JSONObject((String) msg.obj);
               populateSettings();
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      });
	}

   /**
    * Each call appends to the layout, so the order of calls here is the on-screen order.
    */
   public void populateSettings() {
      addHeader(R.drawable.ic_city_grey600_24dp, "Coworking spaces");
      addSwitch("WW_US", "WeWork (US)");
      addSwitch("WW_WORLD", "WeWork (World)");
      addSwitch("GA", "General Assembly");

      addHeader(R.drawable.ic_barbell_grey600_24dp, "Fitness & Gym");
      addSwitch("FAKE1", "********");
      addSwitch("EX", "Equinox");
      addSwitch("FAKE2", "**************");
      addSwitch("FAKE3", "***********");

      addHeader(R.drawable.ic_eventbrite_24dp, "Eventbrite");
      addSwitch("EB_US", "All events (US)");
      addSwitch("EB_WORLD", "All events (World)");

      addHeader(R.drawable.ic_meetup_24dp, "Meetup");
      addSwitch("MT_US", "All events (US)");
      addSwitch("MT_WORLD", "All events (World)");

      addHeader(R.drawable.ic_airport_grey600_24dp, "Airports");
      addSwitch("JFK", "JFK");
   }

   public final void addHeader(int iconResId, String title) {
      LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
      // Inflated with attachToRoot false and then added, so the parent's layout params apply to
      // the header.
      View view = LayoutInflater.from(getContext()).inflate(R.layout.header_master_system, layout, false);
      layout.addView(view);

      ImageView iv = (ImageView) view.findViewById(R.id.icon);
      iv.setImageDrawable(getContext().getDrawable(iconResId));
      TextView tv = (TextView) view.findViewById(R.id.title);
      tv.setText(title);
   }

   public final void addSwitch(final String key, String title) {
      LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
      View view = LayoutInflater.from(getContext()).inflate(R.layout.item_master_system, layout, false);
      layout.addView(view);

      TextView tv = (TextView) view.findViewById(R.id.title);
      tv.setText(title);
      Switch sw = (Switch) view.findViewById(R.id.sw);
      // optBoolean returns false for a missing key, so a key the server does not send shows as
      // off.
      sw.setChecked(settings.optBoolean(key));
      sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Returns when the new state already equals the stored value, so only real changes
            // lead to a save.
            if (isChecked == settings.optBoolean(key)) return;
            try {
               // Stores the negation of the old value, which at this point always equals
               // isChecked.
               settings.put(key, !settings.optBoolean(key));
            } catch (JSONException e) {
               e.printStackTrace();
               return;
            }
            activity.showLoading();
            // The dialog appears only when these keys are turned on. 167 and 103 are the location
            // counts the dialog counts up to.
            if (key.equals("WW_US") && isChecked) showProgressDialog(167, R.drawable.wework);
            if (key.equals("EX") && isChecked) showProgressDialog(103, R.drawable.equinox);
            // The whole settings object is sent, not just the changed key.
            ApiClient.INSTANCE.saveSettings("ms", settings, new Handler() {
               @Override
               public void handleMessage(Message msg) {
                  activity.hideLoading();
               }
            });
         }
      });
   }

   public void showProgressDialog(int locationCount, int iconResId) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_master_system_progress, null);
      ImageView iv = (ImageView) layout.findViewById(R.id.icon);
      iv.setImageResource(iconResId);
      // The dialog cannot be cancelled, so it stays open until ProgressRunnable dismisses it when
      // its time is up.
      builder.setCancelable(false);
      builder.setView(layout);
      AlertDialog dialog = builder.show();

      final View progressOn = layout.findViewById(R.id.progress_on);
      final LinearLayout.LayoutParams paramsOn = (LinearLayout.LayoutParams) progressOn.getLayoutParams();
      final View progressOff = layout.findViewById(R.id.progress_off);
      final LinearLayout.LayoutParams paramsOff = (LinearLayout.LayoutParams) progressOff.getLayoutParams();
      final TextView tv = (TextView) layout.findViewById(R.id.text);

      // The first tick runs 100 ms after the dialog is shown. The runnable then reposts itself on
      // the same layout.
      layout.postDelayed(new ProgressRunnable(this, paramsOn, progressOn, paramsOff, progressOff, tv,
            locationCount, dialog, layout), 100);
   }
}
