/*
 * A bottom navigation bar that can float an unread-count badge over each item. It keeps one badge
 * view per item index in badgeViews, so a later count replaces the earlier badge.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.calmetra.R;

import java.util.HashMap;

public class TopiBottomNavigationView extends BottomNavigationView {
    public final Context context;

    public HashMap<Integer, View> badgeViews = new HashMap<>();

    public TopiBottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }

    public TopiBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopiBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setBadgeCount(final int itemIndex, final int count) {
        // Posted so it runs on the UI thread after pending layout, when the measured width and
        // height used for placement are set.
        post(new Runnable() {
            @Override
            public void run() {
                View badgeView = badgeViews.get(itemIndex);
                if (badgeView != null) {
                    removeView(badgeView);
                    badgeViews.remove(itemIndex);
                }
                // A zero count only removes the old badge.
                if (count == 0) return;

                TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.drawer_actionview_unread, TopiBottomNavigationView.this, false);
                v.setText(count > 99 ? "99+" : String.valueOf(count));
                // Centers the badge in the item's slot as if the width were split into four. A
                // width of 800 and index 1 give 800*3/8 = 300 pixels, divided as integers before
                // becoming a float.
                float xPos = getMeasuredWidth() * (2 * itemIndex + 1) / 8;
                v.setX(xPos);
                // Raised above the bar's top by a quarter of the bar height.
                v.setY(-getMeasuredHeight() / 4);
                addView(v);
                badgeViews.put(itemIndex, v);
            }
        });
    }
}
