/*
 * A layout that reports a fixed 16:9 ratio to AspectRatioLayout; its constructors only forward.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.widgets.AspectRatioLayout;

public class WidescreenRelativeLayout extends AspectRatioLayout {

    public WidescreenRelativeLayout(Context context) {
        super(context);
    }

    public WidescreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidescreenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WidescreenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 16 divided by 9, about 1.778.
     */
    @Override
    public float getRatio() { return 16f / 9f; }
}
