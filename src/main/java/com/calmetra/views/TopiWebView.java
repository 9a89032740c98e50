/*
 * Keeps multi-finger touch gestures inside a WebView by asking parent views not to intercept them.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TopiWebView extends WebView {

    @SuppressWarnings("unused")
    public interface DataSource {
    }

    @SuppressWarnings("unused")
    public interface ScrollListener {
    }

    public TopiWebView(Context context) {
        super(context);
    }

    public TopiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopiWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDataSource(DataSource dataSource) {
    }

    public void setScrollListener(ScrollListener listener) {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a second finger is down, ancestors are asked to stop intercepting, so a scrolling
        // parent cannot take over a pinch. Single-finger events stay open to interception.
        if (event.getPointerCount() > 1) {
            requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }
}
