/*
 * Handles the server's reply with key bundles for group member devices that had no session. For
 * each user id key, every listed device is stored through storeDevice. Then the group sender key
 * is distributed to the cached membership, and the caller's handler is passed on. A bad device
 * entry is skipped on its own; a malformed reply stops parsing, but the distribution still runs.
 */
package app.cache.crypto;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersHandler extends Handler {
    public final Handler callback;
    public final SecureMessenger.GroupMembership membership;
    public final SecureMessenger owner;
    public final String groupId;

    public GroupMembersHandler(SecureMessenger owner, String groupId, SecureMessenger.GroupMembership membership, Handler callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.membership = membership;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            JSONObject body = new JSONObject((String) msg.obj);

            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                JSONObject userDevices = body.getJSONObject(key);
                JSONArray devices = userDevices.getJSONArray("devices");

                // store the returned devices
                for (int i = 0; i < devices.length(); i++) {
                    try {
                        // Keys must be numeric user ids, because Long.valueOf throws
                        // NumberFormatException and neither catch handles it.
                        owner.storeDevice(devices.getJSONObject(i), Long.valueOf(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        owner.sendDistributionMessage(groupId, membership.members, membership.checksum, callback);
    }
}
