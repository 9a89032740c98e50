/*
 * Lists the people who liked the current user. On view creation it requests "get_liked_by", parses
 * the reply into profile-timestamp rows and shows them through a new adapter. While the view
 * exists it also listens to the profile registry and drops rows whose profile has become a
 * favorite.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.adapters.LikedByAdapter;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.beacon.ProfileTimestamp;
import app.media.Utils;
import app.net.ApiClient;

public class LikedByFragment extends BaseFragment implements ProfileRegistry.ProfileListener {
    public RecyclerView recyclerView;
    public LikedByAdapter adapter;

    public List<ProfileTimestamp> items = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_liked_by;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        activity.setTitle(R.string.TITLE_PEOPLE_LIKE_ME);

        // Registered on every view creation and removed again in onDestroyView().
        ProfileRegistry.listeners.add(this);

        // Load data
        activity.showProgress();

        // The reply arrives on a Handler created on this thread, and its msg.obj is read as the
        // raw response text.
        ApiClient.instance.request(
                ApiClient.instance.buildQuery("get_liked_by"), new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        activity.hideProgress();
                        updateFromResponse(LikedByFragment.this,
                                (String) msg.obj);
                        return true;
                    }
                }));
    }

    public static void updateFromResponse(LikedByFragment fragment, String output) {
        fragment.parseResponse(output);
    }

    @Override
    public void onProfileUpdated(Profile p) {
        // The adapter stays null until the first response has been parsed, so profile updates that
        // arrive before then are ignored.
        if (adapter == null) {
            return;
        }

        // Filters in place through the iterator, since removing inside a for-each loop would throw
        // ConcurrentModificationException; any favorited profile is dropped, not only p.
        Iterator<ProfileTimestamp> iterator = items.iterator();

        while (iterator.hasNext()) {
            if (iterator.next().profile.favorite) {
                iterator.remove();
            }
        }

        adapter.setItems(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProfileRegistry.listeners.remove(this);
    }

    public final void parseResponse(String response) {
        // Each line is one row, with fields in this order: user id, display name, headline, photo
        // URL, and an integer for ProfileTimestamp.
        String[] row_lines = response.split("\n");
        // A new response replaces the entries of an earlier one.
        items.clear();

        for (String row_line : row_lines) {
            String[] fields = Utils.splitUnescaped(row_line, -1);

            // Build a profile entry from the split values
            if (fields.length >= 5) {
                // Lines with fewer than five fields are skipped and extra fields are ignored; a
                // non-numeric fifth field makes parseInt throw NumberFormatException.
                String user_id = fields[0];
                String display_name = fields[1];
                String headline = fields[2];
                String photo_url = fields[3];

                // Whatever profile the registry returns for this id gets its headline overwritten
                // with the row's value.
                Profile p = ProfileRegistry.getOrCreateProfile(user_id, display_name, photo_url);
                p.headline = headline;
                items.add(new ProfileTimestamp(p, Integer.parseInt(fields[4])));
            }
        }

        // A fresh adapter is built on every parse, and this is what makes onProfileUpdated start
        // acting.
        adapter = new LikedByAdapter(activity, recyclerView);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProfilesChanged() {
    }
}
