/*
 * Shows Profile items as two-line rows in a sectioned list: the full name as title, the headline
 * as subtitle, and an avatar keyed by the profile's sort key.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.beacon.Profile;
import app.cache.crypto.SecureMessenger;
import app.mint.AppUtils;
import app.ui.widgets.MemberViewHolder;

public class SimpleRowAdapter extends SectionedListAdapter {

    public SimpleRowAdapter(Activity activity) {
        super(activity);
        SecureMessenger.getInstance();
    }

    @Override
    public View getItemView(DisplayableItem item, View itemView, ViewGroup parent, boolean isInteractiveSection) {
        // Every item given to this adapter must be a Profile, or this cast throws.
        Profile profile = (Profile) item;

        itemView = AppUtils.inflateTwoLineView(activity, itemView, parent);
        MemberViewHolder holder = AppUtils.getTwoLineHolder(itemView);
        holder.title.setText(profile.getFullName());
        holder.subtitle.setText(profile.headline);
        holder.setAvatar(profile.getAvatarUrlForSize(0), profile.getSortKey());
        return itemView;
    }
}
