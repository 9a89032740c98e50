package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's view pager (gallery pages). A zoomed ZoomImageView keeps it from paging while the
 * image is dragged.
 */
public class TopiViewPager extends ViewPager {

    public TopiViewPager(Context context) {
        super(context);
    }

    public TopiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
