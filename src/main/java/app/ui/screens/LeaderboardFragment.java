/*
 * Shows a ranked leaderboard and keeps the user's own row pinned over the list. onViewCreated
 * reads the leaderboard entry from the app settings JSON, builds the list adapter with its click
 * and scroll listeners, and sends a get_leaderboard request with a ParseHandler. loadRows turns
 * the reply's rows into Prize objects, fills the adapter and records the pixel offset of the
 * user's own row. The scroll listener uses that offset and itemHeight to place rowLayout. A
 * gamification flag in the reply adds a scan menu whose result goes to RedeemCodeCallback.
 */
package app.ui.screens;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SelectableListAdapter;
import app.beacon.AppState;
import app.beacon.Prize;
import app.beacon.ProfileRegistry;
import app.media.DisplayUtils;
import app.media.Utils;
import app.net.ApiClient;
import app.ui.widgets.MemberViewHolder;
import app.mint.AppUtils;

public class LeaderboardFragment extends AbstractHeaderFragment {
    public SelectableListAdapter adapter;
    public List<Prize> rows;
    public View rowLayout;
    /**
     * Defaults to true when the leaderboard entry exists but lacks the showPodium key.
     */
    public boolean showPodium;
    public int itemHeight;
    /**
     * Pixel offset of the user's own row from the list top, or -1 while that row hasn't been
     * found; the scroll listener does nothing at -1.
     */
    public int pinnedOffset = -1;

    public LeaderboardFragment() {
        super(R.drawable.header_leaderboard, R.drawable.ic_leaderboard_white_36dp);
    }

    public final void loadRows(JSONObject result) throws JSONException {
        if (result.getBoolean("gamification")) {
            AppUtils.logDebugTagged("LeaderboardFragment", new Object[]{"Gamification"});
            setMenuResId(R.menu.ab_scan);
        }
        JSONArray rowsJSON = result.getJSONArray("rows");
        // Each load starts from a fresh list and hides the pinned row, which only reappears if the
        // user's id is among the rows.
        rows = new LinkedList<Prize>();
        rowLayout.setVisibility(View.GONE);
        for (int i = 0; i < rowsJSON.length(); i++) {
            JSONObject rowJSON = rowsJSON.getJSONObject(i);
            Prize prize = new Prize();
            prize.tier = i;
            prize.userName = rowJSON.getString("nickname");
            rowJSON.getString("jobTitle");
            prize.avatarPath = rowJSON.getString("avatar");
            prize.points = rowJSON.getInt("points");
            // The id is kept as a decimal string in note; the click listener compares it with the
            // user's id so taps on the user's own row are ignored.
            prize.note = new StringBuilder().append(rowJSON.getInt("id")).toString();
            if (rowJSON.getInt("id") == ProfileRegistry.selfProfile.numericId) {
                // Example: with itemHeight 146, the row at index 5 sits 730 px down the list.
                pinnedOffset = itemHeight * i;
                MemberViewHolder holder = new MemberViewHolder(rowLayout.findViewById(R.id.my_row));
                prize.bindView(holder, showPodium);
                rowLayout.setVisibility(View.VISIBLE);
            }
            rows.add(prize);
        }
        adapter.setItems(rows);
    }

    public static void onRowsLoaded(LeaderboardFragment fragment, JSONObject result) throws JSONException {
        fragment.loadRows(result);
    }

    @Override
    public void onResumeExtra() {
        showHelpOnce("LEADERBOARD", R.drawable.help_leaderboard, R.string.HELP_LEADERBOARD);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_leaderboard;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_scan) {
            return false;
        }
        activity.performScan(new RedeemCodeCallback(this));
        return true;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        rowLayout = rootView.findViewById(R.id.my_row_layout);
        // Fixed row height in pixels used for both pinnedOffset and the scroll position, so the
        // pinning math holds only while each list row has this height.
        itemHeight = DisplayUtils.dpToPx(activity, 72.0F) + 2;
        // A missing or malformed settings entry is swallowed, leaving no description and
        // showPodium false.
        try {
            JSONObject settings = new JSONObject(AppState.instance.settingsJson);
            JSONArray items = settings.getJSONArray("menuItems");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("id").equals("leaderboard")) {
                    showPodium = item.optBoolean("showPodium", true);
                    String info = item.getString("descr");
                    if (info.length() > 0) {
                        ((TextView) rootView.findViewById(R.id.descr)).setText(info);
                        rootView.findViewById(R.id.descr_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        final ListView list = (ListView) rootView.findViewById(R.id.list);
        // Built after the settings loop because the adapter takes showPodium at construction.
        adapter = new SelectableListAdapter(activity, showPodium);
        list.setAdapter(adapter);
        Utils.setListSelector(activity, list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Prize row = adapter.getTypedItem(position);
                if (ProfileRegistry.selfProfile.userId.equals(row.note)) {
                    return;
                }
                activity.openUserProfile(ProfileRegistry.getOrCreateProfile(row.note, row.userName, row.avatarPath));
            }

        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The layout params are fetched once and mutated on each change; setLayoutParams is
            // called again so the view lays itself out anew.
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) LeaderboardFragment.this.rowLayout.getLayoutParams();
            // Starts at -1 so the first scroll event always positions the row.
            int lastTop = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Keeps the user's own row pinned between the top and the bottom of the visible list
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean fits = true;
                if (LeaderboardFragment.this.pinnedOffset == -1) {
                    return;
                }
                try {
                    // Scrolled distance in pixels: with first visible item 3 and its top at -40,
                    // this gives 146*3+40 = 478. If the list has no child yet, the exception is
                    // swallowed and the row stays put.
                    int scroll = (LeaderboardFragment.this.itemHeight * firstVisibleItem) - list.getChildAt(0).getTop();
                    if (scroll != this.lastTop) {
                        this.lastTop = scroll;
                        // Once the list is scrolled past the user's row, that row sticks to the
                        // top.
                        if (this.lastTop > LeaderboardFragment.this.pinnedOffset) {
                            this.params.setMargins(0, -2, 0, 0);
                        } else {
                            // maxOffset is the lowest top that still keeps the whole pinned row
                            // inside the list.
                            int maxOffset = list.getHeight() - LeaderboardFragment.this.itemHeight;
                            // Example: a height of 1000 gives maxOffset 854; with pinnedOffset
                            // 1460 and scroll 478 the row would sit at 982, so it is clamped to
                            // the bottom at margin 852.
                            if (LeaderboardFragment.this.pinnedOffset - this.lastTop > maxOffset) {
                                fits = false;
                            }
                            if (fits) {
                                this.params.setMargins(0, (LeaderboardFragment.this.pinnedOffset - this.lastTop) - 2, 0, 0);
                            } else {
                                this.params.setMargins(0, maxOffset - 2, 0, 0);
                            }
                        }
                        LeaderboardFragment.this.rowLayout.setLayoutParams(this.params);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        Utils.setInsetListDivider(activity, list);
        // setNestedScrollingEnabled only exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            list.setNestedScrollingEnabled(true);
        }
        // Without an ApiClient no request is sent and the list stays empty.
        if (ApiClient.instance != null) {
            activity.showLoadingDelayed();
            ApiClient apiClient = ApiClient.instance;
            apiClient.send(apiClient.buildRequest("get_leaderboard"), new ParseHandler(this));
        }
    }
}
