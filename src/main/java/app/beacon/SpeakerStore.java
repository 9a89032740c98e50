/*
 * Holds the speakers of every list, reached through a lazily created shared instance. loadSpeakers
 * requests "get_speakers" from ApiClient and rebuilds the list in a handler; getSpeakers and
 * countByList then read that list. putPosition stores a number per list id and sets loaded, and
 * countByList uses that number while loaded stays true. loadSpeakers clears loaded again, so
 * counts go back to being computed from the speakers.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

import app.net.ApiClient;
import app.ui.screens.SpeakersFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerStore extends Loadable {


    public interface Observer {

    }

    public static SpeakerStore instance;
    public List<Speaker> speakers = new ArrayList<>();
    public HashMap<String, Integer> positions = new HashMap<>();
    public Set<Observer> listeners = new HashSet<>();

    /**
     * While loaded is true and a value is stored for the list, the count comes from the values
     * stored by putPosition. Otherwise it is counted from the speakers.
     */
    public int countByList(String listId) {
        // Example: after putPosition(12, "A") this returns 12 for "A", whatever the speakers hold,
        // until loadSpeakers resets loaded.
        if (this.loaded && positions.containsKey(listId)) {
            return positions.get(listId);
        } else {
            List<Speaker> speakers = new LinkedList<>();
            for (Speaker speaker : this.speakers) {
                if (speaker.listId.equals(listId)) {
                    speakers.add(speaker);
                }
            }
            return speakers.size();
        }
    }

    /**
     * Linear scan that returns the first speaker with that id, or null.
     */
    public Speaker findById(String id) {
        for (Speaker speaker : this.speakers) {
            if (speaker.id.equals(id)) {
                return speaker;
            }
        }
        return null;
    }

    public List<Speaker> getSpeakers(String listId, boolean favorites) {

        // The shared list is sorted in place by Speaker.compareTo, so the filtered result comes
        // out with positioned speakers first, then by name.
        Collections.sort(this.speakers);

        List<Speaker> speakers = new LinkedList<>();

        for (Speaker speaker : this.speakers) {
            // With favorites false, every speaker of the list is kept; with true, only those
            // marked favorite.
            if (speaker.listId.equals(listId) && (!favorites || speaker.favorite)) {
                speakers.add(speaker);
            }
        }

        return speakers;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, and the response is handled on that thread.
     */
    public void loadSpeakers(final Handler callback) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String json = (String) msg.obj;
                // The list is emptied before parsing, so a JSONException partway through leaves
                // only the speakers parsed before it.
                SpeakerStore.this.clearSpeakers();
                try {
                    JSONObject data = new JSONObject(json);

                    JSONArray speakers = data.getJSONArray("speakers");

                    for (int i = 0; i < speakers.length(); i++) {
                        JSONObject jspeaker = speakers.getJSONObject(i);
                        String id = "" + jspeaker.getInt("id");
                        String firstName = jspeaker.getString("first_name");
                        String lastName = jspeaker.getString("last_name");
                        Speaker speaker = new Speaker(id, firstName, lastName);
                        speaker.jobTitle = jspeaker.getString("job_title");
                        speaker.setCompany(jspeaker.getString("company"));
                        speaker.photoUrl = jspeaker.getString("photo_url");
                        speaker.favorite = jspeaker.getBoolean("favorite");
                        speaker.pos = jspeaker.getInt("pos");
                        speaker.setListId(jspeaker.getString("list_id"));
                        SpeakerStore.this.speakers.add(speaker);
                    }
                } catch (JSONException e) {
                }

                loaded = false;

                // Completion is signalled with what 0 and no payload, whether or not parsing
                // succeeded.
                callback.sendMessage(Message.obtain(callback, 0, null));
            }
        };
        ApiClient client = ApiClient.instance;
        client.execute(client.buildRequest(new Object[]{"get_speakers"}), handler);

    }

    public static SpeakerStore getInstance() {
        if (instance == null) instance = new SpeakerStore();
        return instance;
    }

    public void putPosition(int pos, String listId) {
        this.positions.put(listId, pos);
        this.loaded = true;
    }

    public void onCountChanged(int count) {

    }

    public void clearSpeakers() {
        this.speakers.clear();
    }

    public void notifyListeners() {
        for (Observer observer : this.listeners) {
            ((SpeakersFragment)observer).refreshSpeakersOnUi();
        }
    }
}
