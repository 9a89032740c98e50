/*
 * Shows the users who follow a session, sorted by name. The "session_id" argument is sent to
 * get_session_followers, and the reply is read as a JSON object whose "users" array holds numeric
 * ids. Each id is resolved through ProfileRegistry, and a new adapter is built for the list. The
 * placeholder appears when that list ends up empty.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LikedByAdapter2;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.net.ApiClient;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public LikedByAdapter2 adapter;
    public List<Profile> users = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceBundle) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.showLoadingDelayed();
        ApiClient client = ApiClient.instance;
        final String sessionId = getArguments().getString("session_id");
        // The handler runs the response on the main thread, where it builds the list and adapter.
        client.get(client.buildUrl("get_session_followers?id=", sessionId), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                activity.hideLoading();
                String jsonStr = (String) msg.obj;
                // The list is rebuilt from scratch on every reply rather than appended to.
                users.clear();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray jsonArray = json.getJSONArray("users");
                    for (int i=0; i<jsonArray.length(); i++) {
                        long userId = jsonArray.getLong(i);
                        Profile profile = ProfileRegistry.getProfileById(userId);
                        // Ids unknown to ProfileRegistry are skipped, so the list can be shorter
                        // than the server's array.
                        if (profile != null) {
                            users.add(profile);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the profiles parsed so far are kept and still shown.
                    e.printStackTrace();
                }
                // Sorted after parsing so the order is by name, not by server order.
                Collections.sort(users, ProfileRegistry.nameComparator);
                adapter = new LikedByAdapter2(activity, recyclerView);
                adapter.setItems(users);
                recyclerView.setAdapter(adapter);
                clearEmptyView();
                return true;
            }
        }));
    }

    @Override
    public void clearEmptyView() {
        super.clearEmptyView();
        // The placeholder appears only once an adapter exists and has no rows, not while loading.
        if (adapter != null && adapter.getItemCount() == 0) {
            showPlaceholder(R.drawable.ic_group_grey200_200dp, getString(R.string.EMPTY_INTERESTED));
        }
    }


}
