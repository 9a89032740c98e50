/*
 * Vertical RecyclerView: every constructor gives it a top-to-bottom LinearLayoutManager. Whenever
 * its size changes, it moves to its last item without animation, which keeps the newest entry in
 * view.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FeedListView extends RecyclerView {

    public FeedListView(Context context) {
        super(context);
        initLayoutManager(context);
    }

    public FeedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);
    }

    public FeedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager(context);
    }

    public final void initLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void jumpToLast() {
        scrollToLast(false);
    }

    /**
     * Calls notifyDataSetChanged first so the item count is current. An adapter must already be
     * set, because getAdapter is used without a check. With zero items it returns; with 12 items
     * it targets position 11.
     */
    public void scrollToLast(boolean smooth) {
        getAdapter().notifyDataSetChanged();
        int itemCount = getAdapter().getItemCount();
        if (itemCount == 0) return;

        if (smooth) {
            smoothScrollToPosition(itemCount - 1);
        } else {
            scrollToPosition(0);
            scrollToPosition(itemCount - 1);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after every size change, including the first layout, and always jumps instead of
        // animating.
        jumpToLast();
    }

}
