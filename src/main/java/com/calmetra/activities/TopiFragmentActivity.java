/*
 * Runs the tabbed main screen: a bottom tab bar, a navigation drawer, a collapsing toolbar and a
 * stack of screens kept in the support FragmentManager back stack. Every screen other than the tab
 * bar is added through the five-argument pushFragment, which tags each fragment with the same name
 * as its back stack entry; currentFragment, popBackStack and onBackPressed find the top screen
 * again through that tag. selectTab clears the stack through replaceFragment and pushes a tab's
 * root screen, while deeper pushes hide the screen below and the tabs until they are popped.
 * Static fields let other code reach the activity, and connection state changes reach a network
 * snackbar through onStateChanged. Event joining (by code, QR scan or location) and account
 * linking through LinkHelper also run here, with link results returning in onActivityResult.
 */
package com.calmetra.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.mint.AppUtils;
import app.notify.AppManager;
import app.ui.BaseActivity;
import app.ui.UpgradeDialog;
import app.ui.screens.SessionFragment;
import app.ui.screens.ChatsFragment;
import app.ui.screens.WallFragment2;
import app.ui.screens.EventMenuFragment;
import app.ui.screens.NetworkingFragment;
import app.ui.screens.MapFragment;
import app.ui.screens.MeetingFragment;
import app.ui.screens.PollFragment;
import app.ui.screens.MyEventsFragment;
import app.ui.screens.ExhibitorFragment;
import app.ui.screens.SponsorFragment;
import app.ui.screens.SpeakerFragment;
import app.ui.screens.UserProfileFragment;
import app.ui.screens.BottomTabsFragment;
import app.ui.screens.ChatFragment;
import app.ui.screens.BaseFragment;
import app.core.style.ColorScheme;
import app.beacon.BeaconManager;
import app.beacon.Speaker;
import app.beacon.StateHolder;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Speaker2;
import app.beacon.AppState;
import app.beacon.Exhibitor;
import app.beacon.LocationTracker;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.beacon.PhotoFeed;
import app.beacon.Floorplan;
import app.adapters.SessionState;
import app.schedule.Session;
import app.net.ApiClient;
import app.net.ApplicationLayer;
import app.net.ConnectionManager;
import app.net.FlushTask;
import app.media.FacebookHelper;
import app.media.GoogleHelper;
import app.media.LinkHelper;
import app.media.TwitterCallback;
import app.media.Preferences;
import app.media.Utils;
import app.core.widgets.DrawerToggle;
import androidx.appcompat.app.AlertDialog;
import app.core.widgets.DialogDismissListener;
import app.core.widgets.MessageDialog;
import app.ui.widgets.JoinEventDialog;
import app.adapters.Searchable;
import app.ui.widgets.DialogItemClickListener;
import app.fcm.FcmHelper;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.calmetra.R;
import com.calmetra.util.TopiAppBarLayoutBehavior;
import com.calmetra.views.SettingsFragment;
import com.calmetra.views.TopiNavigationView;
import com.calmetra.views.UserAvatarView;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to ConnectionManager state changes, registering in resetUi and unregistering in
 * onDestroy; isStandalone can be overridden to change how the tabs and back arrow behave.
 */
public class TopiFragmentActivity extends BaseActivity implements ConnectionManager.ConnectionStateListener {

    // Classes:

    public enum ScrollDirection {UNKNOWN, UP, DOWN}

    // Global variables:

    public static TopiFragmentActivity instance = null;
    /**
     * instance is set in onCreate only when empty and cleared in onDestroy only when it still
     * points here, so the first live activity keeps it. resumedInstance follows whichever activity
     * was created or resumed last and is cleared in onPause only when it still points here.
     */
    public static TopiFragmentActivity resumedInstance = null;
    public android.os.Handler handler = new android.os.Handler();
    /**
     * Time of the first back press of a double-back exit, or 0 when no exit is pending;
     * onBackPressed and its delayed toast both read it.
     */
    public long lastBackPressTime = 0;
    public Toast lastToast;
    /**
     * Static, so the last state seen survives into a new activity; starts as STOPPED, for which
     * updateNetworkSnackbar does nothing.
     */
    public static ConnectionManager.ConnectionState networkState = ConnectionManager.ConnectionState.STOPPED;
    /**
     * Non-null only while a disconnection or connecting message is on screen; the CONNECTED case
     * shows one last message and drops it.
     */
    public Snackbar networkSnackbar;
    /**
     * Overlay added to root_layout by showMatch; null when no overlay is shown.
     */
    public View matchView;
    /**
     * Replaced for every startNetworkConnect call; onActivityResult does nothing for link results
     * while it is null.
     */
    public LinkHelper linkHelper;
    /**
     * showInfoOnResume is consumed once by onResume. hiddenEvent is the hidden flag sent with each
     * join request and passed to the nearby-events screen.
     */
    public boolean showInfoOnResume, hiddenEvent;

    // State fields:

    public int currentTab = 0;

    // Fields:

    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public TopiNavigationView navigationView;
    public FloatingActionButton fab;
    public FloatingActionsMenu fabMenu;
    public FragmentManager fragmentManager;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    /**
     * Found again by its "tags" tag after recreation; every push or pop touches it, so it must
     * exist before any screen is shown.
     */
    public BottomTabsFragment tabsFragment;

    // Callbacks:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null context means the process was restarted, so this activity hands over to the
        // splash screen instead of building its UI.
        if (AppManager.instance.context == null) {
            // App was probably restarted, go for fresh start
            AppUtils.logDebugTagged("TopiFragmentActivity", "Restarted after being killed while in background");
            // Passing null keeps the framework from restoring saved fragments into an activity
            // that finishes at once.
            super.onCreate(null);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // Every stack operation in this class goes through this manager, so it is set before the
        // tabs or any screen exist.
        fragmentManager = getSupportFragmentManager();

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Every later use of appBarLayout relies on this custom behaviour being set now, before
        // the first layout pass.
        layoutParams.setBehavior(new TopiAppBarLayoutBehavior());

        // Tabs
        if (savedInstanceState == null) {
            // The tab bar lives in its own container and is never put on the back stack, so
            // popping screens never removes it.
            tabsFragment = new BottomTabsFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.bottom_navigation_layout, tabsFragment, "tabs");
            transaction.commit();
            FragmentManager manager = fragmentManager;
            // Runs the commit at once, so the tab bar is attached before selectTab or the keyboard
            // listener below use it.
            manager.executePendingTransactions();
        } else {
            // After recreation the framework has already restored the tab bar under the "tabs"
            // tag.
            tabsFragment = (BottomTabsFragment) fragmentManager.findFragmentByTag("tabs");
        }
        // A restored fragment is a new object, so the callback is set in both branches. A bottom
        // tab tap rebuilds the stack through selectTab and reports the same menu id back.
        tabsFragment.pendingTabCallback = new BottomTabsFragment.TabCallback() {
            @Override
            public int onBottomTabSelected(int menuId) {
                selectTab(menuId, null);
                return menuId;
            }
        };

        // Collapsible header

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitleEnabled(true);
        Toolbar fakeToolbar = (Toolbar) findViewById(R.id.fake_toolbar);
        fakeToolbar.setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Calls navigationView.refresh2() once per opening gesture: firstSlide blocks later slide
        // events until the drawer has closed again.
        drawerToggle = new DrawerToggle(this, drawerLayout, toolbar) {
            public boolean firstSlide = true;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (firstSlide) {
                    navigationView.refresh2();
                    firstSlide = false;
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                firstSlide = true;
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // With the back arrow shown, a toolbar tap pops one screen; when popBackStack refuses
        // because only the root is left, the activity closes.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!popBackStack()) {
                    finish();
                }
            }
        });

        // Navigation drawer
        navigationView = (TopiNavigationView) findViewById(R.id.navigation_view);
        // The navigation view gets this activity so that its items can drive the screens here.
        navigationView.setFragmentActivity(this);

        // Misc
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The single fab and the fab menu start hidden; resetUi hides them again on every push or
        // pop, so each screen turns on its own button with setFabAction.
        fab.hide();
        fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
            }

            @Override
            public void onMenuCollapsed() {
            }
        });
        fabMenu.setVisibility(View.GONE);

        if (instance == null) {
            instance = this;
        }
        resumedInstance = this;
        final View contents = findViewById(R.id.contents);

        // Tracks keyboard transitions for the top screen; scrollDirection makes each open or close
        // call the fragment only once, even though global layout fires on every layout pass.
        contents.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public ScrollDirection scrollDirection = ScrollDirection.UNKNOWN;

            @Override
            public void onGlobalLayout() {
                if (Utils.isKeyboardOpen(contents)) {
                    if (scrollDirection == ScrollDirection.UP)
                        return;
                    scrollDirection = ScrollDirection.UP;
                    try {
                        // onPostHide runs when the keyboard opens and onPreShow when it closes;
                        // the catch also covers an empty back stack, where currentFragment throws.
                        TopiFragmentActivity.currentFragmentOf(TopiFragmentActivity.this).onPostHide();
                    } catch (Exception ignore) {
                    }
                } else {
                    if (scrollDirection == ScrollDirection.DOWN)
                        return;
                    scrollDirection = ScrollDirection.DOWN;
                    try {
                        TopiFragmentActivity.currentFragmentOf(TopiFragmentActivity.this).onPreShow();
                    } catch (Exception ignore) {
                    }
                }
            }
        });

        // Extras are handled on a fresh start only. When one is handled, the method returns here:
        // the default tab is not selected, and the keyboard listener for the bottom tabs is never
        // registered.
        if (savedInstanceState == null && handleIntentExtras(getIntent()))
            return;

        if (savedInstanceState != null) {
            for (String key : savedInstanceState.keySet()) {
                // Logs every saved key before restoring.
                AppUtils.logDebugTagged("TopiFragmentActivity", "savedInstanceState " + key + " = " + savedInstanceState.get(key).toString());
            }
            // Both keys are written by onSaveInstanceState; a missing title falls back to an empty
            // string.
            setTitle(savedInstanceState.getString("title", ""));
            setBackArrow(savedInstanceState.getBoolean("back_arrow"));
            // Applies the primary color to the header and tab icons after restore.
            recolorize();
        } else {
            // A fresh start with no handled extra opens the networking tab as the root screen.
            selectTab(R.id.tab_networking, null);
        }

        // isStandalone returns false in this class, so the listener is registered here unless a
        // subclass overrides it.
        if (!isStandalone()) {
            // Hide the bottom tabs while the keyboard is open
            final FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root_layout);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Acts only at root level (zero or one entry). Deeper screens were pushed with
                    // the tabs already hidden, and popping them undoes that hide.
                    if (fragmentManager.getBackStackEntryCount() > 1) {
                        return;
                    }
                    FragmentTransaction ft;
                    View v = findViewById(R.id.root_layout);
                    if (Utils.isKeyboardOpen(v)) {
                        // The early returns leave the transaction untouched when the hidden state
                        // of the tabs fragment already matches the keyboard state.
                        if (tabsFragment.isHidden()) {
                            return;
                        }
                        ft = fragmentManager.beginTransaction();
                        ft.hide(tabsFragment);
                    } else {
                        if (!tabsFragment.isHidden()) {
                            return;
                        }
                        ft = fragmentManager.beginTransaction();
                        ft.show(tabsFragment);
                    }
                    // Each commit flips the tabs exactly once per keyboard change, because the
                    // checks above return when the state already matches.
                    ft.commit();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the listeners.add in resetUi, so state changes stop reaching a destroyed
        // activity.
        ConnectionManager connMgr = ConnectionManager.getInstance();
        connMgr.listeners.remove(this);
        // Only clears the static reference it owns; a newer activity keeps its own.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // If the action bar or its title is null, the NullPointerException is caught and no
            // "title" is saved, so onCreate restores "".
            outState.putString("title", getSupportActionBar().getTitle().toString());
        } catch (NullPointerException ignore) {
        }
        // Saved as the inverse of the drawer indicator, the same meaning setBackArrow gives its
        // argument.
        outState.putBoolean("back_arrow", !drawerToggle.isDrawerIndicatorEnabled());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets notification extras reach an activity that is already running; the return value is
        // not needed here.
        handleIntentExtras(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedInstance = this;
        // BeaconManager is started on every resume.
        BeaconManager.instance.start();
        // Set through setShowInfoOnResume; cleared first so the info tab opens once per request.
        if (showInfoOnResume) {
            showInfoOnResume = false;
            showInfoTab();
        }

        // Checks only the Wi-Fi network: AppUtils.enabled becomes true just while Wi-Fi is
        // connected, and false when there is no Wi-Fi info.
        ConnectivityManager cMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        AppUtils.enabled = netInfo != null && netInfo.isConnected();

        if (AppState.instance.pendingSync) {
            // Already on the UI thread here, so runOnUiThread runs the dialog at once.
            runOnUiThread(new UpgradeDialog(this));
        }

        // The FCM token is registered again on every resume as well as on every selectTab.
        FcmHelper.registerToken(this);
    }

    @Override
    public void recolorize() {
        super.recolorize();
        // Re-tints the header, status bar and tab icons from the current primary color.
        setColorAndTab(AppState.instance.getPrimaryColor(getResources()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A newer activity may already have taken resumedInstance, so it is cleared only when it
        // still points here.
        if (resumedInstance == this)
            resumedInstance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the home button.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AppUtils.logDebugTagged("TopiFragmentActivity", "onBackPressed");

        // Order of back handling: the match overlay, then the top screen's own handler, then one
        // stack pop, and only then closing the activity.
        if (dismissMatchView())
            return;

        int count = fragmentManager.getBackStackEntryCount();
        // Entry names double as fragment tags (see pushFragment), so the top entry's name finds
        // the top screen.
        if (count > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
            if (((BaseFragment) fragmentManager.findFragmentByTag(entry.getName())).handleBackPressed()) {
                return;
            }
        }
        if (popBackStack())
            return;

        // The double-press preference is only honoured in the tabbed, non-standalone mode.
        if (isStandalone()) {
            finish();
            return;
        }

        if (!Preferences.defaultPrefs.getBoolean("pref_misc_double_back", false)) {
            finish();
            return;
        }
        long current = System.currentTimeMillis();
        // Example: the first press at t=10000 stores 10000 and queues a toast for t=11000. A
        // second press at t=12000 (2000 ms later) falls through and closes. A second press at
        // t=10500 resets the time to 0 first, so the queued toast is not shown.
        if (current - lastBackPressTime > 3_000) {
            lastBackPressTime = current;
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The toast is skipped when a second press has already reset lastBackPressTime
                    // to 0.
                    if (lastBackPressTime > 0) {
                        lastToast = Toast.makeText(TopiFragmentActivity.this, R.string.NOTIF_TAP_AGAIN, Toast.LENGTH_SHORT);
                        lastToast.show();
                    }
                }
            }, 1_000);
            return;
        }
        // Cancels a toast that is still showing, so it does not outlive the closing activity.
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastBackPressTime = 0;

        finish();
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        AppUtils.logDebugTagged("TopiFragmentActivity", "onContextMenuClosed");
        // Closing the context menu hands the menu back to the top screen through onMenuReady.
        currentFragment().onMenuReady(menu);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon after restore, so the drawer or arrow state matches the restored
        // back_arrow.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Any setTitle call shows the title at normal size.
        setTitleWithSize(title, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.logDebugTagged("TopiFragmentActivity", "onActivityResult");
        // startNetworkConnect uses the network code as both pendingRequest and the request code,
        // so requestCode == pendingRequest below marks the result of the link started last.
        if (linkHelper != null) {
            // Request code 140 is handed to twClient and returns early. Any other code falls
            // through to the generic handling below. In both cases, authState.isAuthorizeInProgress()
            // has already run.
            if (linkHelper.pendingRequest == 4) {
                linkHelper.twClient.authState.isAuthorizeInProgress();
                if (requestCode == 140) {
                    linkHelper.pendingRequest = 0;
                    linkHelper.cancelled = resultCode == Activity.RESULT_CANCELED;
                    linkHelper.twClient.onActivityResult(requestCode, resultCode, data);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            // A cancelled result while any link is pending is reported as cancelled, whatever the
            // request code.
            if (linkHelper.pendingRequest != 0 && resultCode == Activity.RESULT_CANCELED) {
                linkHelper.pendingRequest = 0;
                linkHelper.listener.onCancelled(requestCode);
            } else {
                AppUtils.logDebugTagged("LinkHelper", "onActivityResult");
                // The Facebook helper and then the Google helper get the result first; generic
                // handling runs only if neither takes it.
                boolean ok = linkHelper.fbHelper != null && linkHelper.fbHelper.onActivityResult(requestCode, resultCode, data);
                if (!(ok || (linkHelper.gplusHelper != null && linkHelper.gplusHelper.handleSignInResult(requestCode, data)))) {
                    if ((requestCode == linkHelper.pendingRequest)) {
                        linkHelper.pendingRequest = 0;
                        // resultCode is checked first. This means the token is read only with
                        // RESULT_OK and non-null data; a missing token counts as cancelled. A
                        // missing tokenSecret becomes an empty string.
                        if (resultCode == Activity.RESULT_OK && data == null) {
                            linkHelper.listener.onResult(requestCode, true);
                        } else if (resultCode == Activity.RESULT_OK && data.getStringExtra("token") != null) {
                            String secret = data.hasExtra("tokenSecret") ? data.getExtras().getString("tokenSecret") : "";
                            linkHelper.linkAccount(requestCode, data.getExtras().getString("token"), secret);
                        } else {
                            linkHelper.listener.onCancelled(requestCode);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Helper functions:

    public final void updateNetworkSnackbar() {
        // Shows the network message for the static networkState, either reusing the current
        // snackbar or making one.
        log("updateNetworkStateSnackbar()");
        switch (networkState) {
            case CONNECTED:
                // Only confirms a reconnection when a disconnection message was on screen;
                // dropping the reference makes the next disconnection build a fresh snackbar.
                if (networkSnackbar == null)
                    return;
                networkSnackbar.setText(getString(R.string.NOTIF_CONNECTED));
                networkSnackbar.setDuration(Snackbar.LENGTH_SHORT);
                networkSnackbar.setAction("", null);
                networkSnackbar.show();
                networkSnackbar = null;
                return;
            case DISCONNECTED:
                // An indefinite snackbar stays up until the state changes or its action is used.
                if (networkSnackbar == null) {
                    networkSnackbar = Snackbar.make(findViewById(R.id.coordinator_layout),
                        "", Snackbar.LENGTH_INDEFINITE);
                }
                networkSnackbar.setText(getString(R.string.NOTIF_NO_CONNECTION));
                networkSnackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the snackbar before retrying, so later state updates go to a
                        // live one, then posts a FlushTask on the connection's own handler.
                        networkSnackbar = Snackbar.make(findViewById(R.id.coordinator_layout),
                            "", Snackbar.LENGTH_INDEFINITE);
                        ApplicationLayer connection = ConnectionManager.getInstance().connection;
                        connection.handler.post(new FlushTask(connection));
                    }
                };
                networkSnackbar.setAction(networkSnackbar.getContext().getText(R.string.ACTION_RETRY), onClickListener);
                break;
            case CONNECTING:
                // A connecting state only updates a message already on screen, for example one
                // left by a disconnection.
                if (networkSnackbar == null)
                    return;
                networkSnackbar.setText(getString(R.string.NOTIF_CONNECTING));
                networkSnackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                networkSnackbar.setAction("", null);
                break;
            default:
                // STOPPED and any other state leave the snackbar untouched.
                return;
        }
        networkSnackbar.show();
    }

    /**
     * Returns true when an overlay was removed, so a back press spent on it goes no further.
     */
    public final boolean dismissMatchView() {
        if (matchView == null)
            return false;
        ViewGroup parent = (ViewGroup) matchView.getParent();
        parent.removeView(matchView);
        matchView = null;
        return true;
    }

    /**
     * Reaches a private Toolbar field by name; if the field is missing or not yet created, the
     * exception is swallowed and nothing is set.
     */
    public final void setToolbarFieldClickListener(View.OnClickListener onClickListener, String fieldName) {
        try {
            Field titleField = Toolbar.class.getDeclaredField(fieldName);
            titleField.setAccessible(true);
            View titleView = (View) titleField.get(toolbar);
            titleView.setOnClickListener(onClickListener);
        } catch (Exception e) {
        }
    }

    /**
     * Requires at least one back stack entry; the top entry's name is the tag given to its
     * fragment in pushFragment.
     */
    public final BaseFragment currentFragment() {
        int count = fragmentManager.getBackStackEntryCount();
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
        return (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
    }

    /**
     * Runs before every push and pop: it clears the keyboard, subtitle, fab, fab menu, search and
     * loading views, so each screen starts from a bare toolbar.
     */
    public final void resetUi() {
        hideKeyboard();
        getSupportActionBar().setSubtitle(null);
        fab.hide();
        fabMenu.setVisibility(View.GONE);
        refreshToolbarAndTabs();

        findViewById(R.id.search_no_results).setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.GONE);

        ConnectionManager connMgr = ConnectionManager.getInstance();
        // Registering here ties connection updates to screen changes; onDestroy removes the
        // listener.
        connMgr.listeners.add(this);

        StateHolder holder = StateHolder.INSTANCE;
        // A non-zero state marks an event waiting to be shown: it is acknowledged, its label opens
        // EventSplashActivity, and both fields are cleared so it runs once.
        if (holder.state != 0) {
            ApiClient.instance.acknowledgeEvent(holder.state);
            Intent intent = new Intent(this, EventSplashActivity.class);
            intent.putExtra("url", holder.label);
            startActivity(intent);
            holder.state = 0;
            holder.label = null;
        }
    }

    /**
     * Maps each of the four bottom tabs to its root screen and title, then rebuilds the stack.
     * tabsFragment.selectTab and currentTab are updated before the id is checked.
     */
    public final void selectTab(int id, Bundle bundle) {
        FcmHelper.registerToken(this);
        tabsFragment.selectTab(id);
        currentTab = id;
        int titleId;
        Class<? extends BaseFragment> klass;
        switch (id) {
            case R.id.tab_networking:
                klass = NetworkingFragment.class;
                titleId = R.string.TITLE_NETWORKING;
                break;
            case R.id.tab_info:
                klass = EventMenuFragment.class;
                titleId = R.string.TITLE_EVENT;
                break;
            case R.id.tab_feed:
                klass = WallFragment2.class;
                titleId = R.string.TITLE_WALL;
                break;
            case R.id.tab_chats:
                klass = ChatsFragment.class;
                titleId = R.string.TITLE_MESSAGES;
                break;
            default:
                // An unknown id leaves the screens as they are.
                return;
        }
        replaceFragment(klass, getString(titleId), bundle);
    }

    /**
     * Clears the whole back stack and pushes clazz as the new root, without a back arrow.
     */
    public void replaceFragment(Class<? extends BaseFragment> clazz, CharSequence title, Bundle bundle) {
        // The bound fragmentManager.getBackStackEntryCount() is re-read on every iteration.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            // popBackStack only queues a pop, so the count stays the same during the loop: with 3
            // entries, three pops are queued, and executePendingTransactions then runs them all.
            fragmentManager.popBackStack();
        }
        FragmentManager manager = fragmentManager;
        manager.executePendingTransactions();
        // With the stack now empty, pushFragment leaves the tabs visible.
        pushFragment(clazz, title, bundle, false);
    }

    /**
     * Static and tied to instance; it touches views, so callers off the UI thread go through
     * refreshBadges.
     */
    public static void refreshToolbarAndTabs() {
        TopiFragmentActivity activity = TopiFragmentActivity.instance;
        if (activity == null) {
            return;
        }
        DrawerToggle toggle = activity.drawerToggle;
        int iconColor = ColorScheme.current.iconColor;
        DrawerToggle.ArrowDrawable arrow = toggle.arrowDrawable;
        // The arrow drawable takes the scheme's icon color and is redrawn at once.
        arrow.color = iconColor;
        arrow.invalidateSelf();
        BottomTabsFragment tabs = TopiFragmentActivity.instance.tabsFragment;
        int unread = 0;
        // Badge 0 is the sum of unread counts over all chat rooms, for example rooms with 2 and 3
        // unread give 5.
        for (ChatRoom room : ChatRooms.getAllRooms()) {
            unread += room.unreadCount;
        }
        tabs.setBadge(0, unread);
        TopiFragmentActivity.instance.tabsFragment.setBadge(1, PhotoFeed.instance.unreadCount);
        int wallCount = AppState.instance.unreadWallCount;
        // Badge 3 adds SessionState's revision to the unread wall count, for example 1 + 4 shows
        // 5.
        TopiFragmentActivity.instance.tabsFragment.setBadge(3, SessionState.instance.revision + wallCount);
    }

    /**
     * Pops the top screen unless only the root is left. The title, snackbar and back arrow are
     * taken from the screen that will be uncovered, which sits at index count - 2.
     */
    public boolean popBackStack() {
        int count = fragmentManager.getBackStackEntryCount();
        AppUtils.logDebugTagged("TopiFragmentActivity", "popFragment(), count " + count);
        if (count <= 1) {
            return false;
        }

        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 2);
        AppUtils.logDebugTagged("TopiFragmentActivity", "Back to " + entry.getName());

        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
        setTitle(fragment.title);
        if (fragment.showsToolbar()) {
            updateNetworkSnackbar();
        }

        resetUi();

        // Example: with 3 entries the uncovered screen still has one below it, so the arrow stays;
        // with 2 entries it becomes the root and the drawer icon returns.
        setBackArrow(count > 2);

        // Popping reverses the pushed transaction, which also shows the screen below and the tabs
        // that the push hid.
        fragmentManager.popBackStack();

        return true;
    }

    // Public functions:

    @Override
    public void onStateChanged(ConnectionManager.ConnectionState connectionState) {
        // State changes may arrive on another thread, so the work moves to the UI thread.
        final ConnectionManager.ConnectionState state = connectionState;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is stored even when the screen hides the toolbar, so the next push
                // with a toolbar shows the right message.
                networkState = state;
                if (!currentFragment().showsToolbar())
                    return;
                updateNetworkSnackbar();
            }
        });
    }

    /**
     * Opens the join options: typing a code, scanning a QR code, or finding nearby events by
     * location.
     */
    public void onJoinEventClick(View view) {
        fabMenu.collapse();
        hiddenEvent = false;
        final JoinEventDialog joinDialog = new JoinEventDialog(this);
        // Only users whose profile has the state flag see the switch. For them hiddenEvent starts
        // true, and turning the switch on makes it false.
        if (ProfileRegistry.selfProfile.hasStateFlag()) {
            hiddenEvent = true;
            CompoundButton.OnCheckedChangeListener hiddenListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    hiddenEvent = !isChecked;
                }
            };
            Switch hiddenSwitch = (Switch) joinDialog.contentView.findViewById(R.id.sw);
            hiddenSwitch.setChecked(false);
            hiddenSwitch.setOnCheckedChangeListener(hiddenListener);
            joinDialog.contentView.findViewById(R.id.switch_layout).setVisibility(View.VISIBLE);
        }
        JoinEventDialog.OptionSelectListener optionListener = new JoinEventDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int titleId) {
                if (titleId == R.string.TITLE_ENTER_CODE) {
                    showEnterCodeDialogFor(TopiFragmentActivity.this);
                } else if (titleId == R.string.TITLE_SCAN_QR_CODE) {
                    performScan(new BaseActivity.ScanCallback() {
                        @Override
                        public void onScanned(String code) {
                            joinEventByCode(code);
                        }
                    });
                } else if (titleId == R.string.TITLE_USE_LOCATION) {
                    // The location path needs permission; if it is denied, nothing happens.
                    requestLocationPermission(new BaseActivity.PermissionCallback() {
                        @Override
                        public void onGranted(boolean granted) {
                            if (granted) {
                                final MessageDialog dialog = new MessageDialog(TopiFragmentActivity.this);
                                dialog.setIcon(R.drawable.ic_near_me_grey600_40dp);
                                dialog.setTitle(R.string.NOTIF_GPS_IN_PROGRESS);
                                dialog.view.findViewById(R.id.spinner).setVisibility(View.VISIBLE);
                                AlertDialog.Builder builder = dialog.builder;
                                // The progress dialog cannot be cancelled; it ends on failure,
                                // timeout, or when loadNearbyEvents gets its reply.
                                builder.setCancelable(false);
                                dialog.dialog = builder.show();
                                LocationTracker.getInstance(TopiFragmentActivity.this).locate(new LocationTracker.LocationCallback() {
                                    @Override
                                    public void onFailure() {
                                        dialog.dismiss();
                                        showAlert(R.string.NOTIF_LOCATION_NOT_FOUND);
                                    }

                                    @Override
                                    public void onLocation(double lat, double lng) {
                                        dialog.setIcon(R.drawable.ic_search_grey600_40dp);
                                        dialog.setTitle(R.string.NOTIF_FIND_EVENTS_IN_PROGRESS);
                                        // The same dialog is reused to show the search step and is
                                        // dismissed by loadNearbyEvents.
                                        loadNearbyEventsFor(TopiFragmentActivity.this, lat, lng, dialog);
                                    }

                                    @Override
                                    public void onTimeout() {
                                        // On timeout the dialog closes without a message.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };
        joinDialog.listView.setOnItemClickListener(new DialogItemClickListener(joinDialog, optionListener));
        joinDialog.create().show();
    }

    public void onCreateEventClick(View view) {
        fabMenu.collapse();
        // The created event's code is joined with the current hiddenEvent flag.
        startActivityForResult(new Intent(this, CreateEventActivity.class), new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // The creator joins the event by the code the server gave it
                if (resultCode == RESULT_OK) {
                    joinEventByCode(data.getStringExtra("code"));
                }
            }
        });
    }

    public void onImportEventClick(View view) {
        fabMenu.collapse();
        // An imported event is joined the same way, using the code from the result.
        startActivityForResult(new Intent(this, ImportFacebookEventActivity.class), new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    joinEventByCode(data.getStringExtra("code"));
                }
            }
        });
    }

    /**
     * Read in onResume to open the info tab once.
     */
    public void setShowInfoOnResume(boolean showInfoOnResume) {
        this.showInfoOnResume = showInfoOnResume;
    }

    /**
     * Shows the loading view only if it is not cancelled within 500 ms, so short requests never
     * flash it.
     */
    public void showLoadingDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    public void hideLoading() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
        // Removes every pending callback on handler, including a delayed show that has not run
        // yet.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Gallery mode uses the gallery toolbar color and a black status bar; leaving it restores the
     * primary color with a darker status bar and a transparent toolbar.
     */
    public void setGalleryMode(boolean galleryMode) {
        if (galleryMode) {
            setHeaderColor(getResources().getColor(R.color.bg_gallery_toolbar));
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            setHeaderColor(AppState.instance.getPrimaryColor(getResources()));
        }
        toolbar.setBackgroundColor(galleryMode ? getResources().getColor(R.color.bg_gallery_toolbar) : Color.TRANSPARENT);
        showStatusBar();
    }

    public void joinEventByCode(String code) {
        // Uses the hiddenEvent value set by the join dialog's switch.
        joinByCode(code, hiddenEvent);
    }

    public void openChatRoomSimple(String userId) {
        openChatRoom(userId, false);
    }

    public void inviteFriends() {
        String text;
        AppState appState = AppState.instance;
        // When bit 0x40 of the flags is set, the share text includes sessionToken and token;
        // otherwise a plain invitation is sent.
        if ((appState.flags & 0x40) != 0)
            text = getString(R.string.TEXT_TELL_CODE_FRIENDS, appState.sessionToken, appState.token);
        else
            text = getString(R.string.TEXT_TELL_FRIENDS);
        AppUtils.incrementStat("tell_friends");
        String chooserTitle = getString(R.string.TITLE_INVITE_FRIENDS);
        String subject = getString(R.string.SUBJECT_TELL_FRIENDS);

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }

    public void openUserProfile(Profile profile) {
        Bundle args = new Bundle();
        args.putString("user_id", profile.userId);
        pushFragment(UserProfileFragment.class, profile.getFullName(), args);
    }

    public void openUserById(long userId) {
        // An id with no known profile opens nothing.
        Profile profile = ProfileRegistry.getProfileById(userId);
        if (profile == null)
            return;
        openUserProfile(profile);
    }

    public void openSpeaker(Speaker speaker) {
        Bundle args = new Bundle();
        args.putString("speaker_id", speaker.id);
        // The speaker screen gets only the id and an empty title.
        pushFragment(SpeakerFragment.class, "", args);
    }

    public void openSponsor(Speaker2 sponsor) {
        Bundle args = new Bundle();
        args.putString("sponsor_id", sponsor.speakerId);
        pushFragment(SponsorFragment.class, "", args);
    }

    public void openExhibitor(Exhibitor exhibitor) {
        Bundle args = new Bundle();
        args.putString("exhibitor_id", exhibitor.exhibitorId);
        pushFragment(ExhibitorFragment.class, "", args);
    }

    public void openSurvey(long id) {
        Bundle args = new Bundle();
        args.putString("poll_id", String.valueOf(id));
        pushFragment(PollFragment.class, getString(R.string.TITLE_SURVEY_DETAILS), args);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * In standalone mode the arrow is always shown, because there is no drawer to open; otherwise
     * false shows the drawer icon.
     */
    public void setBackArrow(boolean enabled) {
        if (!isStandalone() && !enabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The status bar uses a darkened form of the header color.
     */
    public void setHeaderColor(int color) {
        collapsingToolbar.setContentScrimColor(color);
        appBarLayout.setBackgroundColor(color);
        getWindow().setStatusBarColor(Utils.darkenColor(color));
    }

    public void setColorAndTab(int color) {
        setHeaderColor(color);
        // The tab icons are tinted with the same color as the header.
        tabsFragment.tintIcons(color);
    }

    /**
     * Starts linking the account of one network code. Codes 1 and 128 use the in-process Facebook
     * and Google helpers, 4 uses TwitterAuthClient, and other codes start an activity for result.
     */
    public void startNetworkConnect(int network, LinkHelper.LinkListener listener) {
        linkHelper = new LinkHelper(this, listener);
        // pendingRequest is matched later in onActivityResult against the request code and the
        // network 4 branch.
        linkHelper.pendingRequest = network;
        if (network == 1) {
            linkHelper.fbHelper = new FacebookHelper(linkHelper.activity, linkHelper);
            linkHelper.fbHelper.login();
        } else if (network == 128) {
            linkHelper.gplusHelper = new GoogleHelper(linkHelper.activity, linkHelper);
            linkHelper.gplusHelper.signIn();
        } else {
            Class<?> klass;
            if (network == 2) {
                klass = LinkedInConnectActivity.class;
            } else if (network == 256) {
                klass = XingConnectActivity.class;
            } else if (network == 2048) {
                klass = SMWConnectActivity.class;
            } else if (network == 4) {
                linkHelper.twClient = new TwitterAuthClient();
                linkHelper.twClient.authorize(linkHelper.activity, new TwitterCallback(linkHelper));
                return;
            } else {
                klass = NetworkConnectActivity.class;
            }
            Intent intent = new Intent(linkHelper.activity, klass);
            if (klass == NetworkConnectActivity.class) {
                intent.putExtra("network", network);
            }
            // The network code is also the request code. Only the generic NetworkConnectActivity
            // needs it as an extra, because the other activities each serve one network.
            linkHelper.activity.startActivityForResult(intent, network);
        }
    }

    /**
     * Shorter overloads all end in the five-argument pushFragment with a back arrow and no
     * replace.
     */
    public <T extends BaseFragment> T pushFragment(Class<T> clazz, CharSequence title) {
        return pushFragment(clazz, title, null);
    }

    public <T extends BaseFragment> T pushFragment(Class<T> clazz, CharSequence title, Bundle bundle) {
        return pushFragment(clazz, title, bundle, true);
    }

    public <T extends BaseFragment> T pushFragment(Class<T> clazz, CharSequence title, Bundle bundle, boolean showBack) {
        return pushFragment(clazz, title, bundle, showBack, false);
    }

    public SessionFragment openSession(Session session) {
        Bundle args = new Bundle();
        args.putString("session_id", session.id);
        return pushFragment(SessionFragment.class, session.title, args);
    }

    public void openEventById(Floorplan floorplan) {
        Bundle args = new Bundle();
        args.putInt("id", floorplan.id);
        pushFragment(MapFragment.class, floorplan.title, args);
    }

	/**
	 * Asks the server for events near lat/lng and dismisses the progress dialog on the reply.
	 */
	public final void loadNearbyEvents(double lat, double lng, final MessageDialog dialog) {
        ApiClient.instance.loadNearby(lat, lng, new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                dialog.dismiss();
                String result = (String) msg.obj;
                // Replies under 10 characters count as no events, for example a 2-character reply
                // shows the no-event dialog; longer replies are passed raw to MyEventsFragment
                // with the hidden flag.
                if (result.length() < 10) {
                    MessageDialog dialog = new MessageDialog(TopiFragmentActivity.this);
                    dialog.setIcon(R.drawable.ic_nothing_found_grey600_40dp);
                    dialog.setTitle(R.string.TITLE_NO_EVENT_NEARBY);
                    TextView view = (TextView) dialog.view.findViewById(R.id.message);
                    view.setText(dialog.context.getString(R.string.NOTIF_NO_EVENT_NEARBY));
                    view.setVisibility(View.VISIBLE);
                    dialog.builder.setPositiveButton(dialog.context.getString(R.string.ACTION_CLOSE), new DialogDismissListener(dialog));

                    dialog.dialog = dialog.builder.show();
                } else {
                    Bundle args = new Bundle();
                    args.putString("data", result);
                    args.putBoolean("hidden", hiddenEvent);
                    pushFragment(MyEventsFragment.class, getString(R.string.TITLE_JOIN_EVENT_OR_WORKSPACE), args);
                }
            }
        });
    }

    /**
     * Looks up the chat room for the profile, then opens the chat with that user as a stacked
     * screen.
     */
    public void applyUserTheme(Profile profile) {
        ChatRooms.getRoomFor(profile);
        openChatRoomSimple(profile.userId);
    }

    public void setActionBarTitle(CharSequence title) {
        // Writes the action bar subtitle, not its title.
        getSupportActionBar().setSubtitle(title);
    }

    /**
     * Opens clazz in NoTabsFragmentActivity, passing its canonical class name and title as extras.
     */
    public void startNoTabsFragment(Class<? extends BaseFragment> clazz, String title) {
        closeDrawer();
        Intent intent = new Intent(this, NoTabsFragmentActivity.class);
        intent.putExtra("fragment_class", clazz.getCanonicalName());
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void setTitleClickListener(View.OnClickListener onClickListener) {
        // Toolbar keeps its title views private, so they are reached by reflection
        setToolbarFieldClickListener(onClickListener, "mTitleTextView");
        setToolbarFieldClickListener(onClickListener, "mSubtitleTextView");
    }

    /**
     * The fab stays visible until the next resetUi or hideFab.
     */
    public void setFabAction(int icon, View.OnClickListener onClickListener) {
        fab.setImageResource(icon);
        fab.setOnClickListener(onClickListener);
        fab.show();
    }

    public void openRoom(JSONObject object) {
        String title;
        try {
            // A missing room or name leaves the title empty; the whole object still goes to
            // MapFragment as "data".
            title = object.getJSONObject("room").getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
            title = "";
        }
        Bundle args = new Bundle();
        args.putString("data", object.toString());
        pushFragment(MapFragment.class, title, args);
    }

    public void openChatRoom(String userId, boolean friend) {
        Bundle args = new Bundle();
        args.putString("room_id", userId);
        // friend is passed as pushFragment's replace flag: when true the top screen is popped and
        // the chat takes its place instead of stacking.
        pushFragment(ChatFragment.class, "", args, true, friend);
    }

    public void showMatch(final Profile profile, final String title) {
        if (Preferences.isNetworkingSoundEnabled()) {
            AppUtils.playRawSound(TopiFragmentActivity.this, R.raw.snd_match);
        }
        // Only one match overlay exists at a time.
        dismissMatchView();
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root_layout);
		matchView = LayoutInflater.from(this).inflate(R.layout.match, rootLayout, false);
        // Top padding of the status bar height keeps the overlay content below it.
        matchView.setPadding(0, Utils.getStatusBarHeight(TopiFragmentActivity.this), 0, 0);
        rootLayout.addView(matchView);

        ObjectAnimator anim = ObjectAnimator.ofFloat(matchView, "alpha", 0f, 1f);
        anim.setDuration(250);
        anim.start();

        matchView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMatchViewOf(TopiFragmentActivity.this);
            }
        });

        ((TextView) matchView.findViewById(R.id.title)).setText(title + " " + getResources().getString(R.string.FEED_MATCH));

        UserAvatarView avatar = (UserAvatarView) matchView.findViewById(R.id.avatar);
        avatar.loadAvatar(profile);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMatchViewOf(TopiFragmentActivity.this);
                // The profile opens only when the top screen allows going back.
                if (currentFragment().allowsBack()) {
                    openUserProfile(profile);
                }
            }
        });
        matchView.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMatchViewOf(TopiFragmentActivity.this);
                applyUserTheme(profile);
            }
        });
    }

    /**
     * Sends the code to the server and handles the reply on the main thread.
     */
    public void joinByCode(final String code, final boolean hidden) {
        ApiClient client = ApiClient.instance;
        android.os.Handler responseHandler = new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                hideLoading();
                // The self profile's hidden flag is set before the reply is checked, whatever the
                // outcome.
                ProfileRegistry.selfProfile.hidden = hidden;
                String response = msg.obj.toString();
                if (response.startsWith("ACK~")) {
                    // The reply carries the event's code, which invites and the share screen show.
                    AppState.instance.token = response.substring(4);
                    showInfoTab();
                } else if (response.startsWith("FULL")) {
                    // The text after the first five characters is shown, for example "FULL~Expo"
                    // gives "Expo".
                    showSnackbar(getString(R.string.NOTIF_EVENT_FULL, response.substring(5)));
                } else {
                    showMessageRes(R.string.NOTIF_CODE_INVALID);
                }
            }
        };
        // hidden travels as the literal strings "true" or "false".
        client.get(client.buildUrl("enter_polygon?code=", code, "&hidden=", hidden ? "true" : "false"), responseHandler);
    }

    /**
     * The first matching extra wins, in the order below, and true means a screen was opened, so
     * onCreate skips the default tab.
     */
    public boolean handleIntentExtras(Intent intent) {
        if (intent.hasExtra("goto_chatroom")) {
            Bundle args = new Bundle();
            args.putString("room_id", intent.getStringExtra("goto_chatroom"));
            selectTab(R.id.tab_chats, args);
            return true;
        } else if (intent.hasExtra("goto_news")) {
            Bundle args = new Bundle();
            args.putString("news", "1");
            selectTab(R.id.tab_chats, args);
            return true;
        } else if (intent.hasExtra("goto_profile")) {
            Bundle args = new Bundle();
            args.putString("user_id", intent.getStringExtra("goto_profile"));
            selectTab(R.id.tab_chats, args);
            return true;
        } else if (intent.hasExtra("goto_poll")) {
            Bundle args = new Bundle();
            args.putString("poll_id", intent.getStringExtra("goto_poll"));
            selectTab(R.id.tab_info, args);
            return true;
        } else if (intent.hasExtra("goto_feed")) {
            selectTab(R.id.tab_feed, null);
            return true;
        } else if (intent.hasExtra("goto_liked_by")) {
            Bundle args = new Bundle();
            args.putString("goto_liked_by", "1");
            selectTab(R.id.tab_chats, args);
            return true;
        } else if (intent.hasExtra("goto_meeting")) {
            // A meeting request or confirmation opens the meeting over the networking tab.
            Bundle args = new Bundle();
            // The extra must be a decimal string for Integer.parseInt.
            args.putInt("meeting_id", Integer.parseInt(intent.getStringExtra("goto_meeting")));
            selectTab(R.id.tab_networking, null);
            // The tab's root must be on the back stack, so the push hides it and the tabs.
            fragmentManager.executePendingTransactions();
            showFragment(MeetingFragment.class, "", args);
            return true;
        } else if (intent.hasExtra("gotoUrl")) {
            launchExternalBrowser(intent.getStringExtra("gotoUrl"));
            return true;
        }
        return false;
    }

    /**
     * The core push. It resets the UI, builds the fragment with a copy of bundle plus "title",
     * hides the current top and the tabs, and adds the new screen under a unique name that serves
     * as both tag and back stack entry name.
     */
    public <T extends BaseFragment> T pushFragment(Class<T> clazz, CharSequence title, Bundle bundle, boolean showBack, boolean replace) {
        T fragment = null;
        try {
            resetUi();

            setBackArrow(showBack);

            // Needs a public no-argument constructor; if creation fails, the catches below return
            // null after closing the drawer.
            fragment = clazz.newInstance();

            Bundle fragmentBundle;
            if (bundle != null) {
                // The caller's bundle is copied, so later changes to it do not reach the fragment.
                fragmentBundle = new Bundle(bundle);
            } else {
                fragmentBundle = new Bundle();
            }

            // title must be non-null; the screen reads it back from "title".
            fragmentBundle.putString("title", title.toString());

            fragment.setArguments(fragmentBundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                if (replace) {
                    // Replace pops the top screen right away, so the new screen takes its place at
                    // the same depth.
                    fragmentManager.popBackStackImmediate();
                } else {
                    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                    AppUtils.logDebugTagged("TopiFragmentActivity", "Hiding " + entry.getName());
                    transaction.hide((BaseFragment) fragmentManager.findFragmentByTag(entry.getName()));
                }
                // Any push above the root hides the tabs; popping this entry shows them again.
                if (!tabsFragment.isHidden()) {
                    transaction.hide(tabsFragment);
                }
            } else if (isStandalone() && !tabsFragment.isHidden()) {
                transaction.hide(tabsFragment);
            }

            // Class name plus milliseconds makes the name unique, even when the same screen class
            // is pushed twice.
            String backStackName = clazz.getName() + "_" + System.currentTimeMillis();
            AppUtils.logDebugTagged("TopiFragmentActivity", "Pushing " + backStackName);

            // Screens with search go into the full-screen container; the rest go into contents.
            transaction.add(fragment.isSearchEnabled() ? R.id.full_screen_layout : R.id.contents,
                    fragment, backStackName);

            // Add the transaction to the back stack under its name
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack(backStackName);
            // Commits even after state has been saved, so a push from a late callback does not
            // throw.
            transaction.commitAllowingStateLoss();

            // A screen with a toolbar shows the current network message; one without it drops the
            // snackbar.
            if (fragment.showsToolbar()) {
                updateNetworkSnackbar();
            } else if (networkSnackbar != null) {
                networkSnackbar.dismiss();
                networkSnackbar = null;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The drawer closes after every push.
        closeDrawer();
        return fragment;
    }

    public void hideFab() {
        fab.hide();
    }

    public void setTitleWithSize(CharSequence title, boolean largeTitle) {
        AppUtils.logDebugTagged("TopiFragmentActivity", "setTitle: " + title + ", largeTitle: " + largeTitle);
        collapsingToolbar.setTitle(title);
        // A large title shows only in the collapsing layout; the action bar gets a single space so
        // it does not repeat it.
        getSupportActionBar().setTitle(largeTitle ? " " : title);
    }

    public final void showEnterCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_preview, null);
        final EditText codeField = (EditText) view.findViewById(R.id.preview_code);
        builder.setView(view);
        builder.setPositiveButton(R.string.INFO_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                joinEventByCode(codeField.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.ACTION_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Any editor action on the code field acts like OK: the dialog closes and the code is
        // joined.
        codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                dialog.dismiss();
                joinEventByCode(codeField.getText().toString());
                return true;
            }
        });
        // The keyboard opens on the code field.
        showKeyboard(codeField);
    }

    public boolean isStandalone() {
        // Every isStandalone check in this class takes the tabbed path unless a subclass overrides
        // it.
        return false;
    }

    public static void loadNearbyEventsFor(TopiFragmentActivity activity, double lat, double lng, MessageDialog dialog) {
	    // Static forwarders used by the anonymous listeners above.
	    activity.loadNearbyEvents(lat, lng, dialog);
    }

    public static void showEnterCodeDialogFor(TopiFragmentActivity activity) {
	    activity.showEnterCodeDialog();
    }

	public static BaseFragment currentFragmentOf(TopiFragmentActivity activity) {
		return activity.currentFragment();
	}

	public static boolean dismissMatchViewOf(TopiFragmentActivity activity) {
		return activity.dismissMatchView();
	}

	public void showInfoTab() {
        currentTab = -1;
        // selectTab sets currentTab to tab_info again after this.
        selectTab(R.id.tab_info, null);
    }

    public void showMessageRes(int resId) {
        showSnackbar(getString(resId));
    }

    public void showSnackbar(String message) {
        View layout = findViewById(R.id.coordinator_layout);
        // Messages go to the coordinator layout, so they move with the fab.
        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
    }

    // Names the screens use for the router methods above:

    public <T extends BaseFragment> T openFragment(Class<T> clazz, CharSequence title) {
        // Each of these names forwards to pushFragment, so the screen is stacked with a back
        // arrow.
        return pushFragment(clazz, title);
    }

    public <T extends BaseFragment> T openFragment(Class<T> clazz, CharSequence title, Bundle bundle) {
        return pushFragment(clazz, title, bundle);
    }

    public <T extends BaseFragment> T showFragment(Class<T> clazz, CharSequence title) {
        return pushFragment(clazz, title);
    }

    public <T extends BaseFragment> T showFragment(Class<T> clazz, CharSequence title, Bundle bundle) {
        return pushFragment(clazz, title, bundle);
    }

    public <T extends BaseFragment> T startFragment(Class<T> clazz, CharSequence title) {
        return pushFragment(clazz, title);
    }

    public <T extends BaseFragment> T startFragment(Class<T> clazz, CharSequence title, Bundle bundle) {
        return pushFragment(clazz, title, bundle);
    }

    public void selectTab(Class<? extends BaseFragment> clazz, CharSequence title) {
        // Despite the name, this pushes clazz over the current screen; the bottom tab selection is
        // not changed.
        pushFragment(clazz, title);
    }

    public void showLoading() {
        showLoadingDelayed();
    }

    public void showProgress() {
        showLoadingDelayed();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void expandToolbar(boolean expanded) {
        appBarLayout.setExpanded(expanded);
    }

    public void showContent() {
        // Only shows the contents view; nothing in this class hides it.
        findViewById(R.id.contents).setVisibility(View.VISIBLE);
    }

    /**
     * Filters the current screen's list with query; the no-results view follows the outcome.
     */
    public void showFilteredResults(String query) {
        BaseFragment fragment = currentFragment();
        // A screen without a toolbar helper ignores the query.
        if (fragment.toolbarHelper == null)
            return;
        fragment.toolbarHelper.filter(query, new app.ui.screens.SearchResultsListener(fragment));
    }

    /**
     * Switches to another event of the same organiser: the event id is entered like a code.
     */
    public void openEvent(String id) {
        joinByCode(id, hiddenEvent);
    }

    /**
     * Callable from any thread: the badges are refreshed on the UI thread.
     */
    public static void refreshBadges() {
        TopiFragmentActivity activity = TopiFragmentActivity.instance;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshToolbarAndTabs();
            }
        });
    }

    public static void refreshUi2() {
        // Forwards to refreshBadges, so it is also safe to call from any thread.
        refreshBadges();
    }
}
