/*
 * Lists the active community profiles with the user's own profile first. EventHub and
 * ProfileRegistry listeners, registered in onViewCreated and removed in onDestroy, keep the list
 * current. reloadNetworking rebuilds the items, placeholder, title and menu on the UI thread when
 * the fragment becomes visible, resumes or the profile set changes. A single updated profile only
 * redraws its own row. While filterQuery is non-null, both reload paths return at once and leave
 * the shown list untouched.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CommunityAdapter;
import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.events.EventHub;
import app.ui.widgets.FilterDialog;

public class NetworkingFragment extends BaseFragment implements EventHub.EventListener, ProfileRegistry.ProfileListener, FilterDialog.FilterHost {
    public RecyclerView recyclerView;
    public String filterQuery;
    public CommunityAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_networking;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CommunityAdapter(this, recyclerView);
        adapter.setItems(getNetworkingItems());
        recyclerView.setAdapter(adapter);
        // The adapter also acts as the base fragment's toolbarHelper.
        toolbarHelper = adapter;
        EventHub.eventListeners.add(this);
        ProfileRegistry.listeners.add(this);
    }

    @Override
    public void clearEmptyView() {
        super.clearEmptyView();
        // With any profiles present, no placeholder is shown and the floating button is hidden.
        if (getNetworkingItems().size() > 0) {
            activity.hideFab();
            return;
        }

        // Which placeholder is shown depends on selectedIndex and on bit 0x40 of flags.
        // Only the branch for selectedIndex 0 or below offers the join-event button.
        if (AppState.instance.selectedIndex > 0) {
            if ((AppState.instance.flags & 0x40) != 0) {
                // The invite variant formats the session token into its text, and its button calls
                // activity.inviteFriends.
                showPlaceholderWithButton(R.drawable.ic_group_grey200_200dp,
                        getString(R.string.EMPTY_NETWORKING_FB_EVENT, AppState.instance.sessionToken),
                        R.string.TITLE_INVITE_FRIENDS, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                activity.inviteFriends();
                            }
                        });
            } else {
                showPlaceholder(R.drawable.ic_group_grey200_200dp,
                        getString(R.string.EMPTY_NETWORKING_EVENT, AppState.instance.sessionToken));
            }
        } else {
            showPlaceholder(R.drawable.ic_group_grey200_200dp, getString(R.string.EMPTY_NETWORKING));
            showActionButton(R.drawable.ic_event_add_white_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onJoinEventClick(null);
                }
            });
        }
    }

    /**
     * Returns an empty list when there are no active profiles, so the self profile alone never
     * fills the screen. Otherwise self sits at index 0 followed by the profiles in the order
     * returned; for example, 3 active profiles give 4 items.
     */
    public final List<Profile> getNetworkingItems() {
        List<Profile> items = new ArrayList<>();
        List<Profile> profiles = ProfileRegistry.getActiveProfilesByScore();
        if (!profiles.isEmpty()) {
            items.add(ProfileRegistry.selfProfile);
            items.addAll(profiles);
        }
        return items;
    }

    public void refreshItems() {
        if (filterQuery != null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(getNetworkingItems());
            }
        });
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        reloadNetworking();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadNetworking();
    }

    @Override
    public void onResumeExtra() {
        showHelpOnce("NETWORKING", R.drawable.help_networking, R.string.HELP_NETWORKING);
    }

    public final void reloadNetworking() {
        if (filterQuery != null) {
            return;
        }

        // The work is posted to the UI thread so it can be triggered from listener callbacks on
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearEmptyView();
                adapter.setItems(getNetworkingItems());
                setTitleFromRes(R.string.TITLE_NETWORKING);
                // The filter and search menu is set only when the adapter has items; otherwise 0
                // is passed.
                setMenuResId(adapter.getItemCount() > 0 ? R.menu.ab_filter_search : 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventHub.eventListeners.remove(this);
        ProfileRegistry.listeners.remove(this);
        System.gc();
    }

    @Override
    public void onProfilesChanged() {
        reloadNetworking();
    }

    @Override
    public void onProfileUpdated(final Profile profile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // indexOf gives -1 for a profile not in the current list, and then nothing is
                // redrawn.
                int position = adapter.indexOf(profile);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_filter) {
            return false;
        }
        // The dialog receives the current query and the full, unfiltered item list.
        new FilterDialog(activity, this, filterQuery, getNetworkingItems()).show();
        return true;
    }
}
