package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.beacon.SessionInfo;
import app.media.Utils;
import app.mint.AppUtils;
import app.ui.widgets.MemberViewHolder;

/**
 * Sectioned list of partners (exhibitors, sponsors): one two-line row each with the partner's
 * logo, name and category.
 */
public abstract class PartnersAdapter<T extends SessionInfo> extends SectionedListAdapter<T> {

    public PartnersAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getItemView(T partner, View view, ViewGroup parent, boolean doubleClick) {
        view = AppUtils.inflateTwoLineView(activity, view, parent);
        MemberViewHolder holder = AppUtils.getTwoLineHolder(view);
        // For partners getStartHour gives the name, getRoom the category and getTitle the logo.
        holder.title.setText(partner.getStartHour());
        holder.subtitle.setText(partner.getRoom());
        holder.setAvatar(partner.getTitle(), Utils.getInitials(partner.getStartHour()));
        return view;
    }

    /** Sponsors have no display name (they keep their server order): one section for all. */
    @Override
    public String getSectionKey(T partner) {
        return partner.getDisplayName(activity) == null ? "" : super.getSectionKey(partner);
    }
}
