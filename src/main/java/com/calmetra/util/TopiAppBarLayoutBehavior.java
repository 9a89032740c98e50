/*
 * Extends the app bar's coordinator behavior so that a non-touch nested scroll (type 1) is stopped
 * once the bar reaches either end. Both nested-scroll callbacks first let the base behavior move
 * the bar. Each then passes its dy parameter to onScrollSettled, which compares the current offset
 * with zero and with minus the total scroll range.
 */
package com.calmetra.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class TopiAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public TopiAppBarLayoutBehavior() {
        super();
    }

    public TopiAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void onScrollSettled(int dyConsumed, AppBarLayout abl, View target, int type) {
        // Non-touch scrolling stops once the app bar is fully expanded or fully collapsed
        if (type == 1) {
            int offset = getTopAndBottomOffset();
            // A negative delta stops at offset 0 (fully expanded) and a positive one at minus the
            // scroll range (fully collapsed). For example, with a total scroll range of 200, a
            // positive delta stops the scroll once the offset is -200.
            if (dyConsumed < 0 && offset == 0 || dyConsumed > 0 && offset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dyConsumed, int dyUnconsumed, int dx, int dy, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, abl, target, dyConsumed, dyUnconsumed, dx, dy, type, consumed);

        onScrollSettled(dy, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);

        onScrollSettled(dy, abl, target, type);
    }
}
