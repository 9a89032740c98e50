/*
 * Edit screen for the signed-in user's own profile, built on the profile info screen.
 * onViewCreated2 takes the self profile, shows it, registers for profile changes and points the
 * camera button at the avatar menu. onVisible2 then fills the bio, accounts, hometown, work,
 * education and interests cards and wires each one to its editor. The avatar popup offers entries
 * including import, crop and clear, and the crop listener sends the chosen crop rectangle to the
 * server. Social account link results rebuild the accounts card, and the options menu offers
 * sign-out behind a confirmation alert.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import app.mint.AppUtils;
import app.beacon.Attributes;
import app.beacon.Location2;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.LinkHelper;
import app.beacon.AppState;
import app.media.SocialNetworks;
import app.net.ApiClient;
import app.notify.AppManager;
import app.ui.widgets.AffiliationsView;
import com.calmetra.R;
import com.calmetra.activities.CropperActivity;
import com.calmetra.views.AccountsCard;
import com.calmetra.views.BioCard;
import com.calmetra.views.HometownCard;
import com.calmetra.views.InterestsCard;

import java.util.List;

public final class ProfileEditFragment extends ProfileInfoFragment implements
        LinkHelper.LinkListener, Profile.ProfileObserver {

    public Profile profile;

    public static void showAvatarMenu(ProfileEditFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.activity.findViewById(R.id.avatar_fab));
        popupMenu.getMenuInflater().inflate(R.menu.edit_avatar, popupMenu.getMenu());
        // The mask 15 covers bits 1, 2, 4 and 8, the same values showVisibilityMenu uses as
        // network ids, so import is hidden when none of them is set. For example, flags 20 gives
        // 20 & 15 = 4 and keeps it visible, while flags 16 gives 0; the masked value is never
        // negative, so <= 0 means exactly zero.
        if ((fragment.profile.flags & 15) <= 0) {
            popupMenu.getMenu().findItem(R.id.avatar_import).setVisible(false);
        }
        // Crop and clear act on an existing avatar, so both are hidden when there is none.
        if (!fragment.profile.hasAvatar()) {
            popupMenu.getMenu().findItem(R.id.crop).setVisible(false);
            popupMenu.getMenu().findItem(R.id.clear).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new ToolbarMenuListener(fragment));
        // shown through a popup helper so the item icons are displayed
        MenuPopupHelper popupHelper = new MenuPopupHelper(fragment.activity, (MenuBuilder) popupMenu.getMenu(),
                fragment.activity.findViewById(R.id.avatar_fab), false,
                androidx.appcompat.R.attr.popupMenuStyle, 0);
        popupHelper.setForceShowIcon(true);
        popupHelper.show();
    }

    public static void showVisibilityMenu(ProfileEditFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.activity.findViewById(R.id.avatar_fab));
        // Each id is one flag bit and becomes the menu item id, so the import listener receives
        // the network value directly; k numbers the added items in order, e.g. flags with bits 1
        // and 4 set give items ordered 1 and 2.
        int k = 0, networkIds[] = new int[]{1, 2, 4, 8};
        for (int network : networkIds) {
            if (fragment.profile.hasFlag(network)) {
                String label = SocialNetworks.networkNames.get(network);
                popupMenu.getMenu().add(0, network, ++k, label);
            }
        }
        popupMenu.setOnMenuItemClickListener(new ImportAvatarMenuListener(fragment));
        popupMenu.show();
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        // Every card is rebuilt from the current profile each time the screen becomes visible.
        BioCard bioCard = getView().findViewById(R.id.bio_card);
        bioCard.setBio(profile.getFullName(), profile.headline, profile.aboutMe);
        bioCard.setEditable(new EditClickListener(this));
        bindAccountsCard();
        HometownCard hometownCard = getView().findViewById(R.id.hometown_card);
        Location2 locationValue = profile.getHometown();
        Attributes m = profile.tags;
        // The hometown code and the tags' last value are shown only when both objects exist;
        // otherwise the card gets nulls but is still made editable.
        if (locationValue != null && m != null) {
            hometownCard.showHometown(locationValue.code, m.lastValue, true);
        } else {
            hometownCard.showHometown(null, null, true);
        }
        hometownCard.setEditable(new HometownClickListener(this));
        // Type 0 is work and type 1 is education; the same number is passed to AffilEditFragment
        // under "type" and picks the pushed screen's title.
        bindAffiliationCard(R.id.work_card, 0);
        bindAffiliationCard(R.id.education_card, 1);
        InterestsCard interestsCard = getView().findViewById(R.id.interests_card);
        interestsCard.setInterests(profile.interests);
        interestsCard.setEditable(new InterestsClickListener(this));
    }

    public void refreshUser() {
        // setUser is posted to the UI thread, so refreshUser can be called from a thread other
        // than the UI thread.
        Runnable rr = new Runnable() {
            @Override
            public void run() {
                setUser(profile);
            }
        };
        activity.runOnUiThread(rr);
    }

    public final void bindAccountsCard() {
        AccountsCard accountsCard = getView().findViewById(R.id.networks_card);
        // Clears first so repeated calls, such as after a link result, do not duplicate entries;
        // each available network is then added as linked when its flag bit is set, and marked when
        // its short name is in the app's invalid-token set.
        accountsCard.clearNetworks();
        List<Integer> availableNetworkIds = SocialNetworks.getAvailableNetworkIds();
        for (int networkId : availableNetworkIds) {
            boolean hasFlag = profile.hasFlag(networkId);
            CharSequence label = SocialNetworks.networkNames.get(networkId);
            accountsCard.addNetwork(networkId, hasFlag, AppState.instance.invalidTokens.contains(SocialNetworks.networkShortNames.get(networkId)));
        }
        accountsCard.setEditable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openFragment(SocialNetworksFragment.class, getString(R.string.TITLE_ACCOUNT));
            }
        });
    }

    public final void bindAffiliationCard(int resId, final int type) {
        AffiliationsView affilsView = getView().findViewById(resId);
        affilsView.setAffils(profile.getAffiliationsOfType(type));
        affilsView.setEditable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                activity.pushFragment(AffilEditFragment.class, getString(type == 0 ? R.string.TITLE_WORK : R.string.TITLE_EDUCATION), bundle);
            }
        });
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        // Counted once per view creation of this screen.
        AppUtils.incrementStat("view_my_profile");
        // Always edits the signed-in user's own profile. This fragment is added to its listeners
        // here and removed in onDestroy(), so the two calls must stay paired.
        profile = ProfileRegistry.selfProfile;
        setUser(profile);
        profile.listeners.add(this);
        setFabAction(R.drawable.ic_camera_white_36dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarMenu(ProfileEditFragment.this);
            }
        });
        setMenuResId(R.menu.ab_my_profile);
    }

    public static void pickPicture(ProfileEditFragment fragment, boolean isCameraShot) {
        fragment.activity.getPicture(isCameraShot, new AvatarPickCallback(fragment));
    }

    public static CropScreen.CropResultListener getCropListener(ProfileEditFragment fragment) {
        return fragment.createCropListener();
    }

    public final CropScreen.CropResultListener createCropListener() {
        return new CropScreen.CropResultListener() {
            public void onCropped(int left, int top, int right, int bottom, int width, int height) {
                Profile self = ProfileRegistry.selfProfile;
                // The six crop values are joined with commas, e.g. 10, 20, 110, 120, 400, 300
                // becomes "10,20,110,120,400,300". The spec is stored on the self profile and sent
                // as the azs query value, with no handler for the response.
                String zoomSpec = String.format("%d,%d,%d,%d,%d,%d", left, top, right, bottom, width, height);
                self.setAvatarUrl(zoomSpec);
                ApiClient api = ApiClient.instance;
                api.sendRequest(api.buildUrl(new Object[]{"set_avatar_zoom_spec?azs=", zoomSpec}), null);
            }

            public void onCropError(int code) {
                AppManager.showErrorToast();
            }
        };
    }

    @Override
    public void onCancelled(int network) {
        // A cancelled link attempt rebuilds the accounts card so it again reflects the profile's
        // current flags.
        bindAccountsCard();
    }

    @Override
    public void onResult(int network, boolean result) {
        // Only a failure is handled here, by showing an error and rebuilding the card; a success
        // leaves the card as it is in this callback.
        if (!result) {
            AppManager.showErrorToast();
            bindAccountsCard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same profile object that onViewCreated2 registered with.
        profile.listeners.remove(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItemOrdinal) {
        // Only sign-out is handled: it opens a confirmation with RefreshHandler receiving the
        // result and returns true, while any other item returns false so other handlers can take
        // it.
        int i = menuItemOrdinal.getItemId();
        switch (i) {
            case R.id.action_sign_out:
                String signOut = getString(R.string.TITLE_SIGN_OUT);
                activity.showAlert(signOut, null, getString(R.string.ACTION_SIGN_OUT), getString(R.string.ACTION_CANCEL), new RefreshHandler(this));
                return true;
        }
        return false;
    }
}
