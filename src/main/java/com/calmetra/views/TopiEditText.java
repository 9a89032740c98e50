/*
 * An EditText subclass that only forwards each of its four constructors to EditText's matching
 * constructor.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TopiEditText extends EditText {
    public TopiEditText(Context context) {
        super(context);
    }
    public TopiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TopiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * EditText's four-argument constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public TopiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
