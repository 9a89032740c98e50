/*
 * Holds event details fetched from the server. fetchInfo sends a get_event_info request. Its reply
 * handler parses the JSON string into the fields, sets loaded to false and then sends message 0 to
 * the caller's handler.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

import app.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo extends Loadable {
    public String info;
    public String address;
    public String wifiPassword;

    public String latLong;

    public String facebookUrl;
    public String twitterUrl;
    public String linkedinUrl;
    public String snapchatUrl;
    public String instagramUrl;
    public String youtubeUrl;
    public String dressCode;

    public void fetchInfo(final Handler handler){
        // The reply arrives as a String in message.obj. The caller's handler gets only what=0 with
        // no payload, so it has to read the fields of this object.
        ApiClient.ApiClient.sendRequest(ApiClient.ApiClient.buildRequest(new Object[]{"get_event_info"}), new Handler() {

            public void handleMessage(final Message message) {
                final String json = (String) message.obj;
                parseDetails(json);
                loaded = false;
                handler.sendMessage(Message.obtain(handler, 0, null));
            }
        });

    }

    public EventInfo() {
        loaded = true;
    }

    /**
     * info is read with getString before anything else. A reply without an info key throws at
     * once, so no later field is parsed, and the exception is swallowed.
     */
    private void parseDetails(String json) {
        final JSONObject result;
        try {
            result = new JSONObject(json);
            info = result.getString("info");
            if(result.has("dates")) {
                final String dates = result.getString("dates");
            }
            // Each optional key is copied only when present, so a value from an earlier reply
            // survives a reply that omits that key.
            if (result.has("address")) {
                address = result.getString("address");
            }
            if (result.has("latlong")) {
                latLong = result.getString("latlong");
            }
            if (result.has("facebook_url")) {
                facebookUrl = result.getString("facebook_url");
            }
            if (result.has("twitter_url")) {
                twitterUrl = result.getString("twitter_url");
            }
            if (result.has("linkedin_url")) {
                linkedinUrl = result.getString("linkedin_url");
            }
            if (result.has("snapchat_url")) {
                snapchatUrl = result.getString("snapchat_url");
            }
            if (result.has("instagram_url")) {
                instagramUrl = result.getString("instagram_url");
            }
            if (result.has("youtube_url")) {
                youtubeUrl = result.getString("youtube_url");
            }
            if (result.has("dressCode")) {
                dressCode = result.getString("dressCode");
            }
            if (result.has("wifiPassword")) {
                wifiPassword = result.getString("wifiPassword");
            }
        } catch (JSONException e) {
        }
    }
}
