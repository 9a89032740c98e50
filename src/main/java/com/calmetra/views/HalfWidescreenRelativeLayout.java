/*
 * Aspect-ratio layout that fixes its ratio at 16 to 4.5, which is 16:9 with the second term
 * halved.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.widgets.AspectRatioLayout;

public class HalfWidescreenRelativeLayout extends AspectRatioLayout {

    public HalfWidescreenRelativeLayout(Context context) {
        super(context);
    }

    public HalfWidescreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfWidescreenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HalfWidescreenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 16 / 4.5 is about 3.56. The parent layout reads this value in place of any ratio of its own.
     */
    @Override
    public float getRatio() {
        return 16.f / 4.5f;
    }

}
