/*
 * Sets the width from the measured height at a ratio of 3.5555556, so a 90-pixel height gives a
 * width of 320.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view whose width follows its height at a fixed ratio.
 */
public class PartnerLogoThumbView extends HttpCachedImageView {

    public PartnerLogoThumbView(Context context) {
        super(context);
    }

    public PartnerLogoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartnerLogoThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float ratio = 3.5555556f;
        int fixedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = (int) (fixedHeight * ratio);
        int changedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Writing the width into the layout params as well keeps later layout passes at the same
        // width as the EXACTLY spec.
        getLayoutParams().width = width;
        super.onMeasure(changedWidthMeasureSpec, heightMeasureSpec);
    }
}
