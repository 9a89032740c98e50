/*
 * Opens the map activity with a chat message's stored latitude and longitude when tapped, and does
 * nothing unless the connection manager reports a logged-in user.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.calmetra.R;
import com.calmetra.activities.GoogleMapsActivity;

import app.net.ConnectionManager;

public class LocationClickListener implements View.OnClickListener {
    public final double latitude;
    public final double longitude;
    public final ChatFeedAdapter.MessageViewHolder owner;

    public LocationClickListener(ChatFeedAdapter.MessageViewHolder messageViewHolder, double lat, double lon) {
        this.owner = messageViewHolder;
        this.latitude = lat;
        this.longitude = lon;
    }

    public void onClick(View view) {
        if (!ConnectionManager.getInstance().loggedIn) {
            return;
        }

        Intent intent = new Intent(this.owner.adapter.activity, GoogleMapsActivity.class);
        // Coordinates go as double extras under the keys lat and lon, and the localized location
        // string is passed as the screen title under activityTitle.
        intent.putExtra("lat", this.latitude);
        intent.putExtra("lon", this.longitude);
        intent.putExtra("activityTitle", this.owner.adapter.activity.getString(R.string.INFO_LOCATION));
        this.owner.adapter.activity.startActivity(intent);
    }
}
