/*
 * Hides a floating action button while content scrolls one way and shows it when content scrolls
 * back. It joins nested scrolls only when the button has a drawable. scrollView and buttonShown
 * are state shared across calls. Each time a new view starts scrolling, the behavior records
 * whether the button was visible at that moment. If the button was not visible then, the behavior
 * leaves it alone for every later scroll from that view.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionButtonScrollBehavior extends FloatingActionButton.Behavior {

    /**
     * The view whose nested scroll was last handled. Comparing against it detects when a different
     * view begins scrolling.
     */
    public View scrollView;
    /**
     * Visibility of the button at the first scroll event from scrollView. When false,
     * onNestedScroll changes nothing.
     */
    public boolean buttonShown;

    public FloatingActionButtonScrollBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The button's state is captured only when the scroll target changes, so a button that
        // starts hidden stays under other control.
        if (target != scrollView) {
            scrollView = target;
            buttonShown = child.getVisibility() == View.VISIBLE;
        }

        if (!buttonShown) {
            return;
        }

        // A positive dyConsumed hides the button and a negative one shows it; zero, as in a purely
        // horizontal scroll, does nothing. After hiding, the button is forced to INVISIBLE.
        // CoordinatorLayout skips GONE children when it dispatches nested scrolls, so INVISIBLE
        // keeps this behavior receiving the reverse scroll that shows the button again.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton b) {
                    super.onHidden(b);
                    b.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

    public boolean isRecyclerView(View view) {
        return view instanceof RecyclerView;
    }

    /**
     * Any RecyclerView sibling counts as a dependency of the button's layout.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return isRecyclerView(dependency);
    }

    public boolean hasDrawable(FloatingActionButton fab) {
        return fab.getDrawable() != null;
    }

    /**
     * Accepts any scroll axis, provided the button currently has a drawable.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return hasDrawable(child);
    }

}
