/*
 * List view that tracks its own scroll state so a ViewFactoryAdapter can tell whether the list is
 * mid-fling. Every constructor registers the view as its own scroll listener. The state handler
 * toggles the adapter's recycled flag and, when a fling settles, rebuilds the visible rows through
 * refreshItems. setAdapter here is an overload taking ViewFactoryAdapter, and it must be used
 * before any scrolling, because the state handler dereferences lazyAdapter.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.ViewFactoryAdapter;
import app.media.Utils;

public class LazyListView extends ListView implements AbsListView.OnScrollListener {

    public int scrollState = SCROLL_STATE_IDLE;
    public ViewFactoryAdapter lazyAdapter = null;

    public LazyListView (Context context) {
        super(context);
        this.setOnScrollListener(this);
        Utils.setListSelector(context, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.setNestedScrollingEnabled(true);
    }

    public LazyListView (Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
        Utils.setListSelector(context, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.setNestedScrollingEnabled(true);
    }

    public LazyListView (Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
        Utils.setListSelector(context, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.setNestedScrollingEnabled(true);
    }

    @Override
    public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged (AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Rows drawn during a fling are rebuilt once it stops; the end of a plain touch
                // scroll does not trigger this.
                if (this.scrollState == SCROLL_STATE_FLING)
                    refreshItems(null);
                lazyAdapter.recycled = true;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                lazyAdapter.recycled = true;
                break;
            case SCROLL_STATE_FLING:
                // recycled is false only while flinging; idle and touch scrolling both set it back
                // to true.
                lazyAdapter.recycled = false;
                break;
        }
        this.scrollState = scrollState;
    }

    public void refreshItems (final Object item) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View v = this.getChildAt(i);
            // Child index is not the adapter position, so the header count is subtracted; header
            // rows then come out negative and are skipped.
            final int pos = this.getPositionForView(v) - this.getHeaderViewsCount();
            // With a null item every visible row is rebuilt; otherwise only rows whose adapter
            // item is that same object, compared by identity, are rebuilt.
            if (pos >= 0 && !(item != null && this.lazyAdapter.getItem(pos) != item))
                this.lazyAdapter.createView(pos, v, this, true);
        }
    }

    public void setAdapter (final ViewFactoryAdapter adapter) {
        super.setAdapter(adapter);
        this.lazyAdapter = adapter;
    }

    @Override
    public boolean onTouchEvent (final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press that lands on no row, such as empty space below the last item, is not
            // consumed, so this view receives no further events of that gesture.
            if (this.pointToPosition((int) (ev.getX()), (int) (ev.getY())) == AdapterView.INVALID_POSITION)
                return false;
        }
        return super.onTouchEvent(ev);
    }

}
