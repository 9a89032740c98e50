package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Adds nothing to TabLayout. The three constructors only forward, so the view works from code and from
 * XML.
 */
public class TopiTabLayout extends TabLayout {

    public TopiTabLayout(Context context) {
        super(context);
    }

    public TopiTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopiTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
