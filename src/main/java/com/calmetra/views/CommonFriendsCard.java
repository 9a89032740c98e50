/*
 * Info card listing profiles shared with another user: setCommonFriends sets the icon and a title
 * carrying the count, then fills a members view inflated into the card.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.beacon.Profile;
import app.core.widgets.InfoCard;

import com.calmetra.R;

import java.util.List;

public class CommonFriendsCard extends InfoCard {
    public CommonFriendsCard(Context context) {
        super(context);
    }

    public CommonFriendsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonFriendsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonFriendsCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MembersView membersView;

    public void setCommonFriends(List<Profile> commonFriendsProfiles) {
        this.setIcon(R.drawable.ic_group_grey600_24dp);
        // The count is appended in parentheses, so three profiles give the mutual-connections
        // title followed by " (3)". The list must be non-null.
        this.setTitle(this.getContext().getString(R.string.TITLE_MUTUAL_CONNECTIONS) + " (" +
                commonFriendsProfiles.size() + ")");
        membersView = (MembersView)inflateContent(R.layout.profile_common_friends);
        this.membersView.setPadding((int)this.getResources().getDimension(R.dimen.common_margin));
        this.membersView.setUsers(commonFriendsProfiles);
        // The handler has an empty body, so tapping a member has no effect here.
        this.membersView.setOnClickListener(
                new MembersView.OnUserClickListener() {
                    @Override
                    public void onUserClick(Profile profile) {
                    }
                }
        );
    }
}
