/*
 * Adds nothing to TextView; its constructors only forward, so the view works from code and from
 * XML.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TopiTextView extends TextView {

    public TopiTextView(Context context) {
        super(context);
    }

    public TopiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument TextView constructor exists only from Lollipop on, so this one may be
     * called only there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopiTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
