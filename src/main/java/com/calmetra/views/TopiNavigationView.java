/*
 * Shows a navigation drawer whose header holds the signed-in profile and whose menu is rebuilt
 * from scratch by refresh2. refresh2 fills the header from ProfileRegistry.selfProfile, clears the
 * menu and adds items through addMenuItem. addMenuItem numbers items from nextItemId and records a
 * target in menuActions for each item that has a fragment class. setFragmentActivity wires the
 * header click and item selection to the hosting activity. Selection looks items up in
 * menuActions, so refresh2 must have run before the user can pick an item.
 */
package com.calmetra.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import app.mint.AppUtils;
import app.adapters.SessionState;
import app.ui.screens.ProfileEditFragment;
import app.ui.screens.SettingsFragment2;
import app.ui.screens.ContactsFragment;
import app.ui.screens.HelpFragment;
import app.ui.screens.WallFragment;
import app.ui.screens.EventsFragment;
import app.ui.screens.MasterSystemFragment;
import app.ui.screens.BaseFragment;
import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.HashMap;

/**
 * Navigation drawer with a profile header and the app's main menu items.
 */
public class TopiNavigationView extends NavigationView {

    /**
     * Target of one menu item: the fragment class to open and the title passed with it to
     * replaceFragment.
     */
    public class MenuItemInfo {
        public Class<? extends BaseFragment> targetClass;
        public String title;
    }

    public final Context context;
    public final View profileBackground;
    /**
     * Last menu item id handed out; refresh2 resets it to 0, so ids start again at 1 on every
     * rebuild.
     */
    public int nextItemId = 0;
    public final CircleAvatarView avatar;
    public final TextView nickname;
    public final TextView jobTitle;
    /**
     * Maps a menu item id to its target; it is null until the first refresh2 call, and items added
     * without a class have no entry.
     */
    public HashMap<Integer, MenuItemInfo> menuActions;


    public TopiNavigationView(Context context) {
        this(context, null);
    }

    public TopiNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopiNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The header is inflated here because the four final header fields must be looked up and
        // assigned in the constructor.
        View headerView = inflateHeaderView(R.layout.drawer_profile);

        profileBackground = headerView.findViewById(R.id.profile_background);
        avatar = (CircleAvatarView) headerView.findViewById(R.id.avatar);
        nickname = (TextView) headerView.findViewById(R.id.nickname);
        jobTitle = (TextView) headerView.findViewById(R.id.job_title);
    }

    public void setFragmentActivity(final TopiFragmentActivity activity) {

        // listen for clicks
        profileBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startNoTabsFragment(ProfileEditFragment.class, "");
            }
        });

        setNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                AppUtils.logDebugTagged("TopiNavigationView", "toolbar selected: " + item.getItemId());

                // check the item
                final MenuItemInfo info = menuActions.get(item.getItemId());
                // Invite friends, the one item added without a fragment class, has no entry: it
                // shares the invitation instead of opening a screen.
                if (info == null) activity.inviteFriends();
                else if (info.targetClass != null) activity.replaceFragment(info.targetClass, info.title, null);

                AppUtils.runOnUiThreadDelay(new Runnable() { @Override public void run() {
                    activity.closeDrawer();
                }}, 0);

                // Returning true tells NavigationView to show the item as selected.
                return true;
            }
        });
    }

    public void refresh2() {

        AppUtils.logDebugTagged("TopiNavigationView", "refresh()");
        nextItemId = 0;
        // A fresh map replaces the old one, so ids from the previous menu no longer resolve.
        menuActions = new HashMap<Integer, MenuItemInfo>();

        // Only the later setItemTextAppearance call with NavigationViewItem stays in effect; this
        // one is replaced below.
        setItemTextAppearance(R.style.font_title);
        // A single empty state set matches every state, so item text is black_text whether the
        // item is checked, pressed or neither.
        setItemTextColor(new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        context.getResources().getColor(R.color.black_text)
                }
        ));
        // A null tint lets the icons keep their own drawable colors.
        setItemIconTintList(null);

        setItemTextAppearance(R.style.NavigationViewItem);
        // With no AppState the header keeps its current background color.
        if (AppState.instance != null) profileBackground.setBackgroundColor(AppState.instance.getPrimaryColor(context.getResources()));

        // profile header
        final Profile profile = ProfileRegistry.selfProfile;
        avatar.setAvatar(profile.getAvatarUrlForSize(0), profile.getSortKey());
        nickname.setText(ProfileRegistry.selfProfile.getFullName());
        jobTitle.setText(ProfileRegistry.selfProfile.headline);

        // set menu
        getMenu().clear();
        // The menu is cleared before this check, so with no AppState the drawer shows a filled
        // header above an empty menu.
        if (AppState.instance == null) { AppUtils.logErrorTagged("TopiNavigationView", "No store instance!"); return; }

        final int badgeCount = SessionState.instance.revision;
        // The count goes in the badge string while badgeCount stays 0, so addMenuItem uses the
        // unread layout. For example, revision 3 gives the text "3", while 0 or less gives no
        // action view.
        addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_notification_grey600_24dp, R.string.TITLE_NETWORK_NEWS, WallFragment.class, 0, badgeCount > 0 ? String.valueOf(badgeCount): null);
        addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_person_grey600_24dp, R.string.TITLE_FAVS, ContactsFragment.class);
        addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_event_grey600_24dp, R.string.TITLE_PAST_EVENTS, EventsFragment.class);
        // With no fragment class this item has no menuActions entry; selecting it shares the
        // invitation.
        addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_person_add_grey600_24dp, R.string.TITLE_INVITE_FRIENDS, null);
        addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_setting_grey600_24dp, R.string.TITLE_SETTINGS, SettingsFragment2.class);
        addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_help_grey600_24dp, R.string.TITLE_HELP_FEEDBACK, HelpFragment.class);
        // This item is added last, as id 7, only for profiles with the state flag.
        if (ProfileRegistry.selfProfile.hasStateFlag()) {
            addMenuItem(getMenu(), Menu.NONE, R.drawable.ic_tune_grey600_24dp, R.string.TITLE_MASTER_SYSTEM, MasterSystemFragment.class);
        }
    }

    /**
     * Adds an item with no count and no badge.
     */
    public final void addMenuItem(Menu menu, int group, int resIcon, int resName, Class<? extends BaseFragment> klass) {
        addMenuItem(menu, group, resIcon, resName, klass, 0, null);
    }

    public final void addMenuItem(Menu menu, int group, int resIcon, int resName, Class<? extends BaseFragment> klass, int badgeCount, String badge) {
        final String title = context.getResources().getString(resName);
        AppUtils.logDebugTagged("TopiNavigationView", "Adding menu item: " + title);

        // Java evaluates arguments left to right, so the incremented value serves as both id and
        // order. The first item after refresh2 gets id 1 and order 1, which keeps items in
        // insertion order.
        MenuItem item = menu.add(group, ++nextItemId, nextItemId, title);
        item.setIcon(getResources().getDrawable(resIcon));

        if (klass != null) {
            MenuItemInfo info = new MenuItemInfo();
            info.targetClass = klass;
            info.title = title;
            menuActions.put(item.getItemId(), info);
        }

        // A positive count takes precedence over the badge string; with neither, the item gets no
        // action view.
        if (badgeCount > 0) {
            // Passing this as parent without attaching gives the view layout params from this view
            // but does not add it as a child.
            final TextView actionView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.drawer_actionview_count, this, false);
            actionView.setText(String.valueOf(badgeCount));
            item.setActionView(actionView);

        } else if (badge != null) {

            final TextView actionView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.drawer_actionview_unread, this, false);
            actionView.setText(badge);
            item.setActionView(actionView);
        }
    }
}
