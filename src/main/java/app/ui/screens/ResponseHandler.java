/*
 * Handles the JSON string reply for a map tap made through MapClickAdapter. A reply with
 * "sessions" opens LazyListFragment, titled pageName, with the whole reply as "data"; a reply with
 * "exhibitor" opens that exhibitor.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import app.beacon.Exhibitor;
import app.beacon.ExhibitorList;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler extends Handler {

    public final MapFragment.MapClickAdapter parent;
    public final String pageName;

    public ResponseHandler(MapFragment.MapClickAdapter parent, String pageName) {
       this.parent = parent;
       this.pageName = pageName;
    }

    @Override
    public void handleMessage(Message msg) {
       // The loading indicator is hidden first, so it goes away even when parsing fails or neither
       // key is present; "sessions" wins if both are.
       this.parent.fragment.activity.hideLoading();

       try {
          JSONObject data = new JSONObject((String)msg.obj);
          Bundle args;
          if (data.has("sessions")) {
             args = new Bundle();
             args.putString("data", data.toString());
             this.parent.fragment.activity.showFragment(LazyListFragment.class, this.pageName, args);
          } else if (data.has("exhibitor")) {
             JSONObject obj = data.getJSONObject("exhibitor");
             String exhibId = "" + obj.getString("id");
             // An exhibitor not yet in the shared list is created from the reply's id and name and
             // added, so later lookups find it.
             Exhibitor exhib = ExhibitorList.getInstance().findById(exhibId);
             if (exhib == null) {
                exhib = new Exhibitor(exhibId, obj.getString("name"), false);
                ExhibitorList.getInstance().exhibitors.add(exhib);
             }

             this.parent.fragment.activity.openExhibitor(exhib);
          }
       } catch (JSONException e) {
          e.printStackTrace();
       }

    }
}
