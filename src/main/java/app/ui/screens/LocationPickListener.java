/*
 * Runs after a permission check reports its outcome. It opens the location picker and, on a
 * successful result, sends the chosen latitude and longitude through the chat fragment reached via
 * the input callback.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Intent;

import app.ui.BaseActivity;

import com.calmetra.activities.PickLocationActivity;

public class LocationPickListener implements BaseActivity.PermissionCallback {
    public final ChatInputCallback host;

    public LocationPickListener(ChatInputCallback c) {
        host = c;
    }

    @Override
    public void onGranted(boolean callback) {
        if (callback) {
            final BaseActivity activity = host.inputListener.fragment.activity;
            activity.startActivityForResult(new Intent(activity, PickLocationActivity.class), new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Missing "lat" or "long" extras read as 0, so a result without
                        // coordinates sends 0, 0.
                        double lat = data.getDoubleExtra("lat", 0);
                        double lon = data.getDoubleExtra("long", 0);

                        ChatFragment.sendLocationFor(host.inputListener.fragment, lat, lon);
                    }
                }
            });
        }
    }
}
