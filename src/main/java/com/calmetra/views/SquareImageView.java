/*
 * An HttpCachedImageView whose height always equals its measured width.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageView extends HttpCachedImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After normal measuring, the height is replaced by the width, so a view 240 pixels wide
        // is measured as 240 by 240.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
