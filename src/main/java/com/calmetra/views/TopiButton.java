/*
 * A Button subclass that only forwards each of its four constructors to Button's matching
 * constructor.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TopiButton extends Button {
    public TopiButton(Context context) {
        super(context);
    }

    public TopiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Button's four-argument constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public TopiButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
