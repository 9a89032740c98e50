/*
 * Shows the event menu list with a rotating banner strip, a share action while an event is
 * selected, and the leave-event flow. A tapped menu row either confirms and leaves the event, logs
 * a stat and opens a web page externally, or opens the row's target fragment. EventMenuRefresher
 * is posted on the UI thread from onVisible2 and refreshEvents; it reloads the menu, shows or
 * hides the banners and starts their rotation. onStop stops the rotation again. The fragment is an
 * EventHub UI listener from view creation until onStop, and again each time it becomes visible.
 */
package app.ui.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import app.adapters.EventMenuAdapter;
import app.beacon.AppState;
import app.beacon.PhotoFeed;
import app.beacon.TweetFeed;
import app.chat.events.EventHub;
import app.media.Preferences;
import app.media.Utils;
import app.net.ApiClient;
import app.adapters.EventMenuAdapter.MenuItem2;
import com.calmetra.R;
import com.calmetra.activities.ShareEventActivity;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.BannersCycleView;

public class EventMenuFragment extends BaseFragment implements EventHub.UiListener {

    public EventMenuAdapter eventAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_event_menu;
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        // Registered again here, since onStop removes it when the app goes to the background.
        EventHub.uiListeners.add(this);

        EventMenuRefresher refresher = new EventMenuRefresher(this);
        activity.runOnUiThread(refresher);
    }

    @Override
    public void clearEmptyView() {
        super.clearEmptyView();

        // A selectedIndex of -1 shows the networking placeholder and the menu button; any other
        // value hides the button.
        if (AppState.instance.selectedIndex == -1) {
            showPlaceholder(R.drawable.ic_info_grey200_200dp, getString(R.string.EMPTY_NETWORKING));
            activity.fabMenu.setVisibility(View.VISIBLE);
        }
        else activity.hideFab();
        // In an event, the toolbar offers its code and QR code to share
        setMenuResId(AppState.instance.selectedIndex == -1 ? 0 : R.menu.ab_share);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            startActivity(new Intent(activity, ShareEventActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a fresh EventMenuRefresher so that the menu reload runs on the UI thread.
     */
    public final void refreshEvents() {
        EventMenuRefresher refresher = new EventMenuRefresher(this);
        activity.runOnUiThread(refresher);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventHub.uiListeners.remove(this);

        // Stopping the banner rotation here pairs with the start() call in EventMenuRefresher.run;
        // the banner view must exist in rootView.
        BannersCycleView view = (BannersCycleView) rootView.findViewById(R.id.banners);
        view.stop();
    }

    @Override
    public void onViewCreated(View contentView, Bundle state) {
        ListView listView = (ListView) contentView.findViewById(R.id.listview);

        eventAdapter = new EventMenuAdapter(activity);
        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // List position 0 is not a menu row and ignores taps. Other positions map to the menu
            // item one lower, so position 3 reads menu item 2.
            if (position == 0)
                return;

            MenuItem2 item = eventAdapter.getMenuItem(position - 1);
            // A row with no target is the leave-event row. Confirming the alert shows a progress
            // dialog and sends leave_event.
            if (item.target == null) {
                activity.showAlert(AppState.instance.sessionToken, getString(R.string.PROMPT_EXIT), getString(R.string.ACTION_EXIT), getString(R.string.ACTION_CANCEL), new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        ProgressDialog p = activity.showProgress(R.string.NOTIF_EXITING);
                        ApiClient api = ApiClient.instance;
                        Handler h = new Handler() {

                            @Override
                            public void handleMessage(Message reply) {
                                // This reset runs on any reply delivered to h without reading it.
                                // It clears the event state, resets the photo feed paging (cursor
                                // 0, hasMore true, so the next load starts over), and clears the
                                // tweets and the stored polygon info.
                                AppState.instance.reset();
                                PhotoFeed feed = PhotoFeed.instance;
                                feed.loadedCount = 0;
                                feed.cursor = 0L;
                                feed.totalCount = 0;
                                feed.hasMore = true;
                                feed.items.clear();
                                AppState.instance.counter = 0;
                                TweetFeed.INSTANCE.clear();
                                Preferences.clearPolygonInfo();
                                // Runs after the state reset, so the title, placeholder, menu and
                                // colors are derived from the cleared state.
                                setTitleRes(R.string.TITLE_EVENT);
                                clearEmptyView();
                                refreshEvents();
                                p.dismiss();
                                activity.recolorize();
                                TopiFragmentActivity.refreshToolbarAndTabs();
                            }

                        };

                        api.request(api.buildPath("leave_event"), h);
                    }

                });
                return;
            }

            if (item.extras != null) {
                // A statId in the extras sends an incr_event_stat request with no reply handler
                // before the row opens.
                final String statId = item.extras.getString("statId");

                if (statId != null) {
                    ApiClient api = ApiClient.instance;
                    api.request(api.buildPath("incr_event_stat?id=", statId), null);
                }

                // Web items without the webView flag open in the external browser instead of in
                // the app.
                if (item.target == WebViewFragment.class && !item.webView) {
                    activity.launchExternalBrowser(item.extras.getString("url"));
                    return;
                }
            }

            // Every other row opens its target fragment with the row title and extras, including
            // web rows that have the webView flag.
            activity.showFragment(item.target, item.title, item.extras);
        });
        Utils.setListSelector(activity, listView);
        Utils.setInsetListDivider(activity, listView);

        // A poll_id in this fragment's arguments opens SurveysFragment at once, handing it the
        // same bundle.
        if (args != null) {
            String id = args.getString("poll_id");
            if (id != null)
                activity.showFragment(SurveysFragment.class, getString(R.string.TITLE_SURVEYS), args);
        }

        EventHub.uiListeners.add(this);
    }

}
