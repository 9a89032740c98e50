/*
 * Reads a server reply about a group from msg.obj. It records this device's id on the owning
 * SecureMessenger and caches the group's member devices and checksum when a checksum is present.
 * It then passes the group's secure flag to the callback.
 */
package app.cache.crypto;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoHandler extends Handler {
    public final SecureMessenger owner;
    public final String groupId;
    public final SecureMessenger.SecureStateCallback callback;

    public GroupInfoHandler(SecureMessenger owner, String groupId, SecureMessenger.SecureStateCallback callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            JSONObject body = new JSONObject((String) msg.obj);

            // this is the current devices ID
            owner.deviceId = body.getInt("deviceId");

            // also cache the group members and their membership checksum
            if (body.has("checksum")) {
                SecureMessenger.GroupMembership membership = owner.new GroupMembership();
                membership.members = body.getJSONObject("members");
                membership.checksum = body.getLong("checksum");
                owner.groupCache.put(groupId, membership);
            }

            callback.onSecureState(body.getBoolean("secure"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing or malformed field lands here. deviceId may already be set, but the
            // cache is left unchanged, because the put comes after members and checksum are both
            // read.
            callback.onSecureState(false);
        }
    }
}
