/*
 * Lets a row's content be dragged sideways, showing a check or cancel icon that grows past a
 * threshold and firing a swipe action on release. ACTION_DOWN records the start x and shows the
 * background only for an ENABLED swipe view. ACTION_MOVE starts dragging after slop, clamps the
 * offset to maxOffset and stops the parent from intercepting. ACTION_UP reports CHECK or CANCEL
 * for ENABLED views past threshold, then animates back. DISABLED views ignore touches, and NO_OP
 * views move without an icon or action.
 */
package app.ui.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.adapters.SwipeActionListener;

import com.calmetra.R;
import com.calmetra.views.HorizontalSwipeView;

public class SwipeTouchListener implements View.OnTouchListener {
    public final HorizontalSwipeView swipeView;
    public final int threshold, maxOffset, slop;
    public final ImageView icon;
    public final View content;
    /**
     * Raw screen x, so the delta does not depend on any view's own translation.
     */
    public float downX;
    /**
     * Set once a drag has passed slop. It keeps later moves tracked even if they return within
     * slop of the start.
     */
    public boolean swiping;

    public SwipeTouchListener(HorizontalSwipeView swipeView, int threshold, ImageView icon, int maxOffset, int slop, View content) {
        this.swipeView = swipeView;
        this.threshold = threshold;
        this.icon = icon;
        this.maxOffset = maxOffset;
        this.slop = slop;
        this.content = content;
    }

    @Override
    public boolean onTouch(View v, MotionEvent publ) {
        if (swipeView.swipeState == HorizontalSwipeView.SwipeState.DISABLED) {
            return false;
        }

        switch (publ.getAction()) {
            case MotionEvent.ACTION_DOWN :
                swipeView.background.setVisibility(swipeView.swipeState == HorizontalSwipeView.SwipeState.ENABLED? View.VISIBLE : View.GONE);
                downX = publ.getRawX();
                swiping = false;
                // Returning false on down lets the view handle the touch normally until a drag
                // actually starts.
                return false;

            case MotionEvent.ACTION_MOVE :
                float deltaX = publ.getRawX() - downX;
                // Dragging starts at slop pixels of movement. For example, with slop 16 a 10 px
                // move returns false and a 20 px move starts the drag.
                if (swiping || (Math.abs(deltaX) >= slop)) {
                    if (deltaX > maxOffset) {
                        deltaX = maxOffset;
                    } else if (deltaX < -maxOffset) {
                        deltaX = -maxOffset;
                    }

                    if (swipeView.swipeState != HorizontalSwipeView.SwipeState.NO_OP) {
                        float deltaXAbsolute = Math.abs(deltaX);
                        if (deltaXAbsolute >= threshold) {
                            icon.setImageResource(deltaX > 0 ? R.drawable.ic_check_circle_green500_100dp
                                                             : R.drawable.ic_cancel_circle_red500_100dp);
                            // Maps the offset range threshold..maxOffset onto 0.5..1, used for
                            // both alpha and scale. For example, threshold 100, maxOffset 300 and
                            // a 200 px drag give 0.5 * 100 / 200 + 0.5 = 0.75.
                            float alpha = 0.5f * (deltaXAbsolute - threshold) / (maxOffset - threshold) + 0.5f;
                            icon.setAlpha(alpha);
                            icon.setScaleX(alpha);
                            icon.setScaleY(alpha);
                        }
                        else {
                            icon.setAlpha(0f);
                        }
                    }

                    // The content follows the clamped offset, for NO_OP views as well.
                    content.setTranslationX(deltaX);
                    if (!swiping) {
                        swiping = true;
                        // Requested once per drag so the parent stops taking over the gesture. It
                        // is released again on ACTION_UP.
                        swipeView.parentView.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP :
                if (swiping) {
                    if (swipeView.swipeListener != null) {
                        if (swipeView.swipeState == HorizontalSwipeView.SwipeState.ENABLED) {
                            // Uses the unclamped release offset with a strict comparison, so a
                            // release exactly at threshold does nothing. Positive offsets give
                            // CHECK and negative ones give CANCEL.
                            float deltaXPubl = publ.getRawX() - downX;
                            if (deltaXPubl > threshold) {
                                ((SwipeActionListener) swipeView.swipeListener).onSwipe(HorizontalSwipeView.SwipeAction.CHECK);
                            } else if (deltaXPubl < -threshold) {
                                ((SwipeActionListener) swipeView.swipeListener).onSwipe(HorizontalSwipeView.SwipeAction.CANCEL);
                            }
                        }
                    }

                    // The icon and content return to rest over 200 ms whether or not an action
                    // fired.
                    icon.animate()
                            .alpha(0f)
                            .setDuration(200)
                            .start();

                    content.animate()
                            .translationX(0)
                            .setDuration(200)
                            .start();

                    swiping = false;
                    swipeView.parentView.requestDisallowInterceptTouchEvent(false);

                    return true;
                }
                // flow through to default
            default :
                return false;
        }
    }
}
