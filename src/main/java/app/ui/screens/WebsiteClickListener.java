/*
 * Opens the event's "website_url" in an external browser through the activity of the fragment
 * behind the given events adapter.
 */
package app.ui.screens;

import android.view.View;

import org.json.JSONObject;

public class WebsiteClickListener implements View.OnClickListener {
   public final MyEventsFragment.EventsAdapter holder;
   public final JSONObject info;
   public WebsiteClickListener(MyEventsFragment.EventsAdapter holder, JSONObject info) {
   this.holder = holder;
   this.info = info;
   }
   @Override
   public void onClick(View v) {
         // The URL is read from info at click time, so later changes to that object are picked up.
         holder.fragment.activity.launchExternalBrowser(info.optString("website_url"));
      }
   }
