package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import c.f.a.b.l0.b_2;

/**
 * Adds nothing to b_2. The three constructors only forward, so the view works from code and from
 * XML.
 */
public class TopiTabLayout extends b_2 {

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
