/*
 * Base for the app's screen fragments, hosted in the app's fragment activity. It turns Android
 * lifecycle calls into hooks that subclasses override: resuming and un-hiding both run onVisible2,
 * pausing and hiding both run onHidden2, and view creation first drains the queued actions. It
 * also manages the activity's shared chrome: the title, the empty-view placeholder, a one-time
 * help overlay, the floating action button, and an options menu with an optional search item whose
 * filtering goes through toolbarHelper. The activity field is set in onAttach and most methods use
 * it, so they must run while the fragment is attached.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import app.notify.AppManager;
import app.adapters.Searchable;
import app.beacon.AppState;
import app.media.Preferences;
import app.media.SocialNetworks;
import app.mint.AppUtils;
import app.net.ConnectionManager;
import app.net.ApiClient;

import com.calmetra.R;
import com.calmetra.activities.SplashActivity;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Base class for fragments
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Static, so it is shared by every fragment for the life of the process; once it is set, no
     * fragment shows the disconnected-account alert again.
     */
    public static boolean sRefreshPending;

    public TopiFragmentActivity activity;

    public MenuItem searchMenuItem;
    public Searchable toolbarHelper;
    /**
     * Follows the title unless isTitleLocked returns true; expanding the search item passes it to
     * the activity.
     */
    public String searchQuery = "";

    public Menu optionsMenu;
    /**
     * Options menu layout; zero or less means no menu is inflated.
     */
    public int menuResId;
    public List<Runnable> pendingActions = new LinkedList<>();
    /**
     * This is the same list object as pendingActions, so actions added under either name run and
     * are cleared together in onViewCreated.
     */
    public List<Runnable> pendingViewActions = pendingActions;

    /** The last title this fragment set; the activity shows it again when popping back here. */
    public CharSequence title;
    /** The view from onCreateView() until onDestroyView(), and the fragment's arguments. */
    public View rootView;
    public Bundle args, arguments;

    public void onHidden2() {
        logScreen("onHidden()");
    }

    public void onViewCreated2(View view, Bundle savedInstanceState) {}

    public void onDestroyView2() {}

    public void onDestroy2() {}

    public void onEmptyView() {}

    public void logScreen(String event) {
        AppUtils.logDebugTagged(getClass().getSimpleName(), event);
    }

    public void onMenuReady(Menu menu) {}

    public void onPreShow() {}

    public void onPostHide() {}

    /**
     * Forwards hide/show changes to onHidden2() / onVisible2()
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden2();
        } else {
            onVisible2();
        }
    }

    /**
     * Runs from onResume and whenever the fragment is un-hidden, so the work here repeats on every
     * return to the screen.
     */
    public void onVisible2() {
        logScreen("onVisible()");
        clearEmptyView();
        // the disconnected-account alert is shown only once per process
        if (! sRefreshPending && AppState.instance.getFilters().size() > 0) {
            sRefreshPending = true;
            showSetupFragment();
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Without arguments the title set earlier stays; arguments that lack "title" make the
        // title empty.
        Bundle b = getArguments();
        if (b != null) {
            setTitle(b.getString("title", ""));
        }
        activity.findViewById(R.id.header_image).setVisibility(View.GONE);
        activity.findViewById(R.id.header_icon).setVisibility(View.GONE);
    }

    /**
     * Builds the alert text from the first filter entry: its short name maps to a network id, and
     * that id maps to the display name put into the message. "Not now" only dismisses the dialog.
     */
    private void showSetupFragment() {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        String shortName = AppState.instance.getFilters().get(0);
        Integer networkId = SocialNetworks.shortNameToId.get(shortName);
        String l = SocialNetworks.networkNames.get(networkId);
        String msg = String.format(getString(R.string.NOTIF_ACCOUNT_DISCONNECTED), l);
        adb.setMessage(msg);
        adb.setNegativeButton(R.string.ACTION_NOT_NOW, new DismissClickListener2(this));
        adb.setPositiveButton(R.string.ACTION_VIEW_PROFILE, new FragmentDismissListener(this));
        adb.create().show();
    }

    public boolean showsToolbar() {
        return true;
    }

    public boolean allowsBack() {
        return true;
    }

    /**
     * Calls onEmptyView every time, even when hasEmptyView returns false and nothing is removed.
     */
    public void clearEmptyView() {
        if (hasEmptyView()) {
            ((ViewGroup)activity.findViewById(R.id.empty)).removeAllViews();
        }
        onEmptyView();
    }

    /**
     * Layout inflated by onCreateView().
     */
    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        rootView = view;
        return view;
    }

    // Disables fragment transition animations
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation applies no transformation, and its zero duration makes every
        // transition finish at once.
        Animation animation = new Animation() {};
        animation.setDuration(0L);
        return animation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logScreen("onViewCreated()");
        // Runs the actions queued before the view existed, then clears the list so each runs only
        // once, all before the subclass hook.
        for (Runnable action : pendingActions) {
            action.run();
        }
        pendingActions.clear();
        onViewCreated2(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        logScreen("onResume()");
        // onResumeExtra runs before onVisible2, so resume-specific setup is in place before the
        // visibility work.
        super.onResume();
        onResumeExtra();
        onVisible2();
    }

    public void onResumeExtra() {

    }

    @Override
    public void onPause() {
        logScreen("onPause()");
        super.onPause();
        onHidden2();
    }

    public boolean hasEmptyView() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity type; the hooks
        // depend on TopiFragmentActivity methods.
        activity = ((TopiFragmentActivity) getActivity());
        // Both fields hold the same Bundle.
        args = arguments = getArguments();

        // The header views may not exist yet at attach time; the NullPointerException from a
        // missing view is swallowed so attaching goes on.
        try {
            activity.findViewById(R.id.header_image).setVisibility(View.GONE);
            activity.findViewById(R.id.header_icon).setVisibility(View.GONE);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onDestroyView() {
        logScreen("onDestroyView()");
        // The subclass hook runs before rootView is cleared, so it can still reach the view.
        onDestroyView2();
        rootView = null;
        super.onDestroyView();
    }

    /**
     * The base implementation showing how to set this fragment's title
     * @param value
     */
    public void setTitle(CharSequence value) {
        // value must not be null; while the title is not locked the search query follows it.
        if (! isTitleLocked()) {
            searchQuery = value.toString();
        }
        title = value;
        activity.setTitleWithSize(value, isTitleLocked());
    }

    public void setTitleRes(int resId) {
        setTitle(getResources().getString(resId));
    }

    public boolean isTitleLocked() {
        return false;
    }

    public void setTitleFromRes(int resId) {
        // For example, a session token "abc" becomes the title, while a null or empty token falls
        // back to the resource string.
        boolean showProfile = AppState.instance.sessionToken != null && AppState.instance.sessionToken.length() > 0;
        if (showProfile) {
            setTitle(AppState.instance.sessionToken);
        } else {
            setTitle(getResources().getString(resId));
        }
    }

    @Override
    public void onDestroy() {
        logScreen("onDestroy()");
        onDestroy2();
        super.onDestroy();
    }

    /**
     * Local state is cleared first and the server logout is sent next; only when the reply arrives
     * is the connection logged out and the splash screen started as the new root. The Handler
     * binds to the calling thread's Looper, so this must be called from a thread that has one,
     * such as the main thread.
     */
    public void logout() {
        activity.showLoadingDelayed();
        AppManager.reset();
        Preferences.setAccountChallenge("");
        Preferences.clearPolygonInfo();
        ApiClient.instance.sendRequest("logout\n", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ConnectionManager.getInstance().logout();
                activity.startRootActivity(new Intent(activity, SplashActivity.class));
            }
        });
    }

    public final void showActionButton(int menuItemId, View.OnClickListener listener) {
        // Ignored while hidden, so a fragment in the background cannot take over the shared
        // button.
        if (isHidden()) return;
        activity.setFabAction(menuItemId, listener);
    }

    public final void showPlaceholderWithButton(int iconRes, String textRes, int buttonTextRes, Handler buttonClickHandler) {
        FrameLayout emptyView = (FrameLayout)activity.findViewById(R.id.empty);
        // Inflates the placeholder into the empty frame and attaches it there; clearEmptyView
        // removes it later.
        LayoutInflater.from(activity).inflate(R.layout.placeholder, emptyView);
        ((ImageView)emptyView.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView)emptyView.findViewById(R.id.text)).setText(textRes);
        // With 0 or less the button is not made visible and the handler is never used, which is
        // why showPlaceholder can pass null.
        if (buttonTextRes > 0) {
            Button button = (Button)emptyView.findViewById(R.id.button);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonTextRes);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reaches the handler as an empty message with what 0, on the
                    // handler's thread.
                    buttonClickHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    public final void showPlaceholder(int iconResId, String textRes) {
        showPlaceholderWithButton(iconResId, textRes, 0, null);
    }

    /**
     * Shows the help overlay only the first time for the given id
     */
    public void showHelpOnce(String id, int iconResId, int textRes) {
        // Shown ids are kept as one string of "-id-" tokens. For example, with "" stored and id
        // "map", "-map-" is not found, so it is saved and the help shows; the next call finds it
        // at index 0 and returns.
        String ids = Preferences.prefs.getString("helpIds", "");
        String query = "-" + id + "-";
        boolean shouldShowHelp;
        int index = ids.indexOf(query);
        if (index >= 0) {
            shouldShowHelp = false;
            AppUtils.logDebugTagged("Preferences", "shouldShowHelpWithId " + id + " = false");
        } else {
            shouldShowHelp = true;
            // Saved with commit before the overlay is displayed, so it counts as shown even if the
            // user never dismisses it.
            Preferences.prefsEditor.putString("helpIds", ids + query).commit();
            AppUtils.logDebugTagged("Preferences", "shouldShowHelpWithId " + id + " = true");
        }
        if (! shouldShowHelp) return;
        final FrameLayout root = activity.findViewById(R.id.root_layout);
        // Inflated without attaching so it can be added on top of root_layout; its button removes
        // it again.
        final View helpView = getLayoutInflater().inflate(R.layout.help, root, false);
        ((ImageView)helpView.findViewById(R.id.icon)).setImageResource(iconResId);
        ((TextView)helpView.findViewById(R.id.text)).setText(textRes);
        helpView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(helpView);
            }
        });
        root.addView(helpView);
    }

    public boolean isSearchEnabled() {
        return false;
    }

    public boolean handleBackPressed() {
        return false;
    }

    /**
     * The fragment takes part in menu creation only for an id above zero; the activity must
     * already be attached.
     */
    public final void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
        boolean hasMenu = menuResId > 0;
        setHasOptionsMenu(hasMenu);
        activity.invalidateOptionsMenu(); // calls onCreateOptionsMenu() on activity
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.optionsMenu = menu;
        if (menuResId > 0) {
            inflater.inflate(menuResId, menu);
        }
        // Looked up after inflation, so the search item can come from this fragment's menu or the
        // activity's; when there is none, no search listeners are set.
        searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Expanding resets the filter with an empty query and no callback, shows
                    // results for the current searchQuery, hides the FAB, and shows the no-results
                    // view until a query callback hides it. toolbarHelper must be set by this
                    // point.
                    toolbarHelper.filter("", null);
                    activity.showFilteredResults(searchQuery);
                    activity.findViewById(R.id.fab).setVisibility(View.GONE);
                    activity.findViewById(R.id.search_no_results).setVisibility(View.VISIBLE);
                    activity.expandToolbar(true);
                    return true; // Return true to expand action view
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    boolean allowCollapse = true;
                    // On phones collapsing is refused, and returning false keeps the search view
                    // expanded.
                    if (getResources().getBoolean(R.bool.phone)) allowCollapse = false;
                    if (allowCollapse) {
                        // A null query restores the unfiltered list, and onResumeExtra is re-run
                        // to rebuild the screen's resume state.
                        toolbarHelper.filter(null, null);
                        activity.findViewById(R.id.fab).setVisibility(View.VISIBLE);
                        onResumeExtra();
                        activity.expandToolbar(false);
                        return true; // Return true to collapse action view
                    }
                    return false;
                }
            };

            MenuItemCompat.setOnActionExpandListener(searchMenuItem, expandListener);

            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke filters live; the callback shows or hides the no-results view
                    // depending on whether anything matched.
                    toolbarHelper.filter(newText, new SearchResultsListener(BaseFragment.this));
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    toolbarHelper.filter(query, new SearchResultsListener(BaseFragment.this));
                    return true;
                }

            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
