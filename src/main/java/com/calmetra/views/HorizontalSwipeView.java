/*
 * FrameLayout that makes its single child swipeable sideways. Each constructor posts the setup,
 * and initSwipe then reads the measured width. initSwipe inserts a background layer beneath the
 * child and an icon above it, then installs a SwipeTouchListener with thresholds derived from that
 * width. The background is visible only while swipeState is ENABLED, and setSwipeState refreshes
 * it.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.widgets.SwipeTouchListener;

import com.calmetra.R;

public class HorizontalSwipeView extends FrameLayout {

    public SwipeState swipeState;
    public ViewGroup parentView;
    public View background;

    public HorizontalSwipeView(Context context) {
        super(context);
        initWhenMeasured();
    }

    public HorizontalSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWhenMeasured();
    }

    public HorizontalSwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWhenMeasured();
    }

    public HorizontalSwipeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWhenMeasured();
    }

    /**
     * Child 0 is read before the background is inserted at index 0, after which the swipeable
     * child sits at index 1. For a width of 900, the accept threshold is 300 and the off-screen
     * threshold is 150. A width of 0 gives both thresholds as 0.
     */
    public static void initSwipe(final HorizontalSwipeView swipeView) {
        swipeView.setBackgroundColor(Color.BLACK);
        final View swipeableView = swipeView.getChildAt(0);
        int backgroundWidth = swipeView.getMeasuredWidth();
        final int swipeAcceptThreshold = backgroundWidth / 3;
        final int swipeOffScreenThreshold = swipeAcceptThreshold / 2;
        // Inflated without attaching, then added at index 0 so it draws behind the swipeable
        // child.
        swipeView.background = LayoutInflater.from(swipeView.getContext()).inflate(R.layout.horizontal_swipe_bg, swipeView, false);
        swipeView.addView(swipeView.background, 0);
        // Applies any state set before setup. A swipeState still null counts as not ENABLED, so
        // the background starts INVISIBLE.
        swipeView.updateBackground();

        ImageView okIcon = (ImageView) LayoutInflater.from(swipeView.getContext()).inflate(R.layout.horizontal_swipe_icon, swipeView, false);
        // Added last, so the icon draws above both the background and the child.
        swipeView.addView(okIcon);

        // The system touch slop, in pixels scaled for the screen density.
        int touchSlop = ViewConfiguration.get(swipeView.getContext()).getScaledTouchSlop();

        swipeView.setOnTouchListener(new SwipeTouchListener(swipeView, swipeOffScreenThreshold, okIcon, swipeAcceptThreshold, touchSlop, swipeableView));
    }

    public final void initWhenMeasured() {
        // post delays initSwipe past the constructor. Children inflated from XML are added after
        // the constructor returns, so getChildAt(0) can only find them later.
        post(new Runnable() {
            @Override
            public void run() {
                initSwipe(HorizontalSwipeView.this);
            }
        });
    }

    public final void updateBackground() {
        // background stays null until initSwipe runs. Before then, setSwipeState only stores the
        // state, and initSwipe applies it.
        if (background == null) return;
        background.setVisibility(swipeState == SwipeState.ENABLED ? VISIBLE : INVISIBLE);
    }

    public void setOnSwipeListener(HorizontalSwipeView.SwipeListener listener) {
        swipeListener = listener;
    }

    public SwipeListener swipeListener;

    public void setParent(ViewGroup parent) {
        parentView = parent;
    }

    public void setSwipeState(SwipeState state) {
        swipeState = state;
        updateBackground();
    }

    public interface SwipeListener {

    }

    public enum SwipeState {
        DISABLED,
        NO_OP,
        ENABLED
    }

    public enum SwipeAction {
        CANCEL,
        CHECK
    }

}
