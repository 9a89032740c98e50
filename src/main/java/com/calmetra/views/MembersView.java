/*
 * Horizontal strip of user avatars that adds columns lazily as the user scrolls. setUsers copies
 * the list, clears the row and calls onScrollChanged at offset 0. Each scroll then inflates
 * columns until they reach about two screen widths past the scroll offset. Columns stay until the
 * next setUsers. Edge padding and username visibility are read when a column is built, so they
 * should be set before setUsers.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beacon.Profile;
import app.media.ScreenSize;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.List;

public class MembersView extends HorizontalScrollView {

    /**
     * renderedCount is both the number of columns built and the index of the next user to build.
     */
    public int renderedCount = 0, userCount = 0;
    public boolean autoSize = false;
    public int edgePadding = 0;
    public OnUserClickListener listener;
    public List<Profile> users;
    public final Context context;
    public final LinearLayout container;
    public final int avatarSize;
    public final int spacing;
    public final int maxWidth;
    public boolean showUsernames;

    public MembersView (Context context) {
        this(context, null);
    }

    public MembersView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MembersView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        addView(container);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar);
        // The gap after each avatar is a quarter of the common margin.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.common_margin) / 4;
        maxWidth = ScreenSize.instance.getWidth();
    }

    public void enableAutoSize () {
        autoSize = true;
    }

    @Override
    public void onScrollChanged (int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Integer estimate that ignores spacing and padding. With a 1080 px screen, a 120 px
        // avatar and scroll 0 it gives 2160/120+1 = 19 columns; scrolling 600 px raises it to 24.
        int renderLimit = (maxWidth * 2 + l) / avatarSize + 1;
        while (renderedCount < renderLimit && renderedCount < userCount) {
            final Profile user = users.get(renderedCount);
            final View column =
                    LayoutInflater.from(context).inflate(R.layout.avatar_nickname_column, container, false);
            // Edge padding goes only to the first and last users, so a single user gets it on both
            // sides.
            int leftPadding = renderedCount == 0 ? edgePadding : 0, rightPadding = renderedCount == userCount -
                    1 ? edgePadding : 0;
            // Width covers padding, avatar and spacing. The spacing sits in the right padding,
            // which keeps the avatar flush left.
            column.setLayoutParams(new LayoutParams(leftPadding + avatarSize + spacing + rightPadding, LayoutParams.WRAP_CONTENT));
            column.setPadding(leftPadding, 0, rightPadding + spacing, 0);
            final CircleAvatarView avatar = (CircleAvatarView) column.findViewById(R.id.avatar);
            avatar.setAvatar(user.getAvatarUrlForSize(0), user.getSortKey());
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (listener != null)
                        listener.onUserClick(user);
                }
            });
            if (showUsernames) {
                final TextView nicknameView = (TextView) column.findViewById(R.id.nickname);
                nicknameView.setText(user.getFullName());
                nicknameView.setVisibility(View.VISIBLE);
            }
            container.addView(column);
            ++renderedCount;
        }
    }

    public void setOnClickListener (final OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not change this view's own padding; it only stores the edge padding used by columns
     * built later.
     */
    public void setPadding (final int padding) {
        edgePadding = padding;
    }

    public void setShowUsernames (boolean showUsernames) {
        this.showUsernames = showUsernames;
    }

    public void setUsers (final List<Profile> users) {
        this.users = new ArrayList<>(users);
        container.removeAllViews();
        renderedCount = 0;
        userCount = users.size();
        // Runs only after enableAutoSize. With 1080/120 = 9, eight users wrap their content, while
        // nine or more take width 0 with weight 1 to fill a LinearLayout parent.
        if (autoSize)
            setLayoutParams(userCount < maxWidth / avatarSize ?
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) :
                            new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
            );
        // Builds the first batch as if scrolled to offset 0.
        onScrollChanged(0, 0, 0, 0);
    }

    public interface OnUserClickListener {
        void onUserClick (final Profile user);
    }
}
