/*
 * Profile screen for another user: onViewCreated takes the Profile from ProfileRegistry by the
 * "user_id" argument, shows it via setUser and hides the cards until fetchProfile replies, after
 * which bindCards fills each card or hides empty ones. The floating button and the menu follow the
 * favorite, pinned and notifying state; menu actions call ApiClient, change the local Profile and
 * post an EventHub event with code 7, and favorite changes also refresh the button. The notes card
 * writes edits back to the profile and saves them on the server under "user-" plus the user id.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calmetra.R;
import com.calmetra.views.AccountsCard;
import com.calmetra.views.BioCard;
import com.calmetra.views.CommonFriendsCard;
import com.calmetra.views.HometownCard;
import com.calmetra.views.InterestsCard;
import com.calmetra.views.MeetingCard;
import com.calmetra.views.MetInfosCard;
import com.calmetra.views.PrivateNotesCard;

import java.util.List;

import app.common.text.format.MessageBuilder;
import app.mint.AppUtils;
import app.net.ApiClient;
import app.beacon.Affiliation;
import app.beacon.AppState;
import app.chat.events.EventHub;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.SocialNetworks;
import app.ui.widgets.AffiliationsView;

public class UserProfileFragment extends ProfileInfoFragment {
    public Profile user;

    public final void updateContactButton() {
        int icon_id;
        View.OnClickListener fab_listener;
        // Non-favorites while AppState.isVisible is true get the notify toggle, ic_clear while
        // notifying and ic_person_add otherwise; every other case shows the chat icon and calls
        // applyUserTheme.
        boolean add_contact = !user.favorite && AppState.instance.isVisible();
        if (add_contact) {
            if (user.isNotifying()) {
                icon_id = R.drawable.ic_clear_white_24dp;
            } else {
                icon_id = R.drawable.ic_person_add_white_24dp;
            }

            fab_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.toggleNotifications(activity);
                    // Re-evaluated after the toggle so the icon follows isNotifying.
                    updateContactButton();
                }
            };
        } else {
            icon_id = R.drawable.ic_chat_white_24dp;

            fab_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.applyUserTheme(user);
                }
            };
        }

        setFabAction(icon_id, fab_listener);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_remove_contact).setVisible(user.favorite);
        // Add contact splits on isVisible with the button: the menu item shows only when isVisible
        // is false, the button toggle only when it is true.
        menu.findItem(R.id.action_add_contact).setVisible(!user.favorite && !AppState.instance.isVisible());
        // Ban and allow are both gated on isOptionEnabled and split on pinned, so at most one of
        // them is visible.
        menu.findItem(R.id.action_ban).setVisible(AppState.instance.isOptionEnabled() && !user.pinned);
        menu.findItem(R.id.action_allow).setVisible(AppState.instance.isOptionEnabled() && user.pinned);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mid = item.getItemId();
        AppUtils.logDebugTagged("", new Object[]{"menu click"});

        switch (mid) {
            case R.id.action_ban:
                // The ban only happens once confirmed in the alert's handler, whereas allow acts
                // immediately.
                activity.showAlert(null,
                        getString(R.string.NOTIF_BAN_CONFIRM),
                        getString(R.string.ACTION_BAN),
                        getString(R.string.ACTION_CANCEL), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ApiClient.apiClient.banUser(user);
                                // pinned is set locally without waiting for the server, so the
                                // menu flips at its next prepare.
                                user.pinned = true;
                                // Here this is the anonymous Handler, not the fragment, so the
                                // event's source differs from the other cases.
                                EventHub.instance.handleEvent(this, user, 7);
                            }
                        });
                // Returns before updateContactButton, which does not depend on pinned.
                return false;
            case R.id.action_allow:
                ApiClient.apiClient.unbanUser(user);
                user.pinned = false;
                EventHub.instance.handleEvent(this, user, 7);
                return false;
            case R.id.action_add_contact:
                // Both favorite cases break out to the shared event and button refresh after the
                // switch.
                ApiClient.apiClient.request(ApiClient.apiClient.buildUrl(new Object[]{"add_favorite?id=", user.userId}), null);
                user.setFavorite(true);
                break;
            case R.id.action_remove_contact:
                ApiClient.apiClient.request(ApiClient.apiClient.buildUrl(new Object[]{"remove_favorite?id=", user.userId}), null);
                user.setFavorite(false);
                break;
            default:
                return false;
        }

        EventHub.instance.handleEvent(this, user, 7);
        updateContactButton();

        return false;
    }

    /**
     * Loads the profile whose id is passed in the arguments and binds it to the view.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The rest of this method dereferences user, so the registry must return a profile for
        // this id.
        user = ProfileRegistry.getProfile(getArguments().getString("user_id"));

        final View cards_holder = view.findViewById(R.id.cards_layout);
        // INVISIBLE keeps the layout's space while the fresh profile loads; the cards only appear
        // after bindCards.
        cards_holder.setVisibility(View.INVISIBLE);

        // refresh the profile, then bind the cards
        ApiClient.apiClient.fetchProfile(user, true, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Binding is skipped when getView() is null, since bindCards and bindAffiliations look
                // views up through getView().
                if (getView() == null) return true;

                // bindCards gets the view captured at creation, but its MeetingCard and
                // affiliation lookups use getView(), which the check above ensures is non-null.
                bindCards(view);
                cards_holder.setVisibility(View.VISIBLE);
                return true;
            }
        }));

        // the view is first displayed with the current data
        setUser(user);
        // The menu uses the profile's current flags through onPrepareOptionsMenu.
        setMenuResId(R.menu.ab_user_profile);
        updateContactButton();
    }

    /**
     * Fills each card from user or hides it; the networks card gets a click listener or an
     * external link for each available network id that user has as a flag.
     */
    public final void bindCards(View view) {
        final BioCard bio_card = (BioCard) view.findViewById(R.id.bio_card);
        // hide bio card if empty
        if ((user.headline == null || user.headline.trim().length() == 0) &&
                (user.aboutMe == null || user.aboutMe.trim().length() == 0))
            bio_card.setVisibility(View.GONE);
        else
            // show bio
            bio_card.setBio(user.getFullName(), user.headline, user.aboutMe);

        // networks card
        AccountsCard networks_card = (AccountsCard) view.findViewById(R.id.networks_card);
        // Only ids from getAvailableNetworkIds that are set on the user are used; ids other than
        // 1, 2, 4 and 16 add nothing.
        List<Integer> netids = SocialNetworks.getAvailableNetworkIds();
        for (int netid : netids) {
            if (!user.hasFlag(netid)) continue;

            View.OnClickListener listener = null;
            switch (netid) {
                // Ids 1 and 16 register a click listener via addNetwork below, while 4 and 2 add
                // an external link and leave listener null.
                case 1:
                    listener = (new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.visitFacebookPage(user.facebookPage);
                        }
                    });
                    break;
                case 4:
                    String url = MessageBuilder.create("https://twitter.com/").append(user.twitterName).toString();
                    networks_card.addExternalLink(activity, netid, url);
                    break;

                case 16:
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.visitInstagramProfile(user.instagramName);
                        }
                    };
                    break;

                case 2:
                    // account with remote link
                    url = user.linkedInUrl;
                    networks_card.addExternalLink(activity, netid, url);
                    break;
            }

            if (listener != null)
                networks_card.addNetwork(netid, listener);
        }

        // Hidden when no network added a listener or a link.
        if (networks_card.isNetworksEmpty())
            networks_card.setVisibility(View.GONE);

        // common friends
        List<Profile> similar_profiles = user.similarProfiles;
        // The card is only made visible here, so with an empty list it keeps the layout's initial
        // visibility; similarProfiles must not be null.
        if (!similar_profiles.isEmpty()) {
            final CommonFriendsCard friends_card =
                    (CommonFriendsCard) view.findViewById(R.id.common_friends_card);
            friends_card.setCommonFriends(similar_profiles);
            friends_card.setVisibility(View.VISIBLE);
        }

        //hometown
        HometownCard hometown_card = (HometownCard) view.findViewById(R.id.hometown_card);
        if (user.hometown != null)
            hometown_card.showHometown(user.hometown.name, user.hometown.country, false);
        else hometown_card.setVisibility(View.GONE);

        // work and education
        bindAffiliations(R.id.work_card, 0);
        bindAffiliations(R.id.education_card, 1);

        //interests
        InterestsCard interest_card = (InterestsCard) view.findViewById(R.id.interests_card);
        // An empty interest list hides the card.
        if (user.interests.size() > 0) {
            interest_card.setInterests(user.interests);
        } else {
            interest_card.setVisibility(View.GONE);
        }

        // set dates card
        MetInfosCard dates_card = (MetInfosCard) view.findViewById(R.id.met_infos_card);
        // A timestamp of 0 or less leaves the dates card in its layout state.
        if (user.timestamp > 0) {
            dates_card.setDateInfo(user.status, user.timestamp);
            dates_card.setVisibility(View.VISIBLE);
        }

        PrivateNotesCard notes_card = (PrivateNotesCard) view.findViewById(R.id.private_notes_card);
        // Null notes are shown as an empty string.
        notes_card.showNotes(activity, user.notes == null ? "" : user.notes, new PrivateNotesCard.NotesChangedListener() {
            @Override
            public void onNotesChanged(String notes) {
                user.setNotes(notes);
                // Each change is kept locally and sent at once; e.g. userId 42 saves under
                // "user-42".
                ApiClient.apiClient.saveNote(MessageBuilder.create("user-").append(user.userId).toString(), notes);
            }
        });
        notes_card.setVisibility(View.VISIBLE);

        // Looked up through getView() rather than the view parameter.
        MeetingCard meeting_card = (MeetingCard) getView().findViewById(R.id.meeting_card);
        meeting_card.bind(activity, user);
    }

    /**
     * layout is the AffiliationsView id and type picks which of the user's affiliations it shows;
     * an empty list hides the view.
     */
    public final void bindAffiliations(int layout, int type) {
        AffiliationsView affilsView = (AffiliationsView) getView().findViewById(layout);
        List<Affiliation> affils = user.getAffiliationsOfType(type);
        if (affils.size() > 0) {
            affilsView.setAffils(affils);
        } else {
            affilsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        setTitle(" ");
    }

    @Override
    public boolean allowsBack() {
        return false;
    }
}
