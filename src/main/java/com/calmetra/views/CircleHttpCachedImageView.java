/*
 * Image view that crops every non-null bitmap it is given to a circle, unless circling is
 * disabled.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import app.media.DisplayUtils;

public class CircleHttpCachedImageView extends HttpCachedImageView {
    public boolean disableCircle = false;

    public CircleHttpCachedImageView(Context context) {
        this(context, null);
    }

    public CircleHttpCachedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleHttpCachedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only when a bitmap is set, so changing it leaves the bitmap already shown as it is.
     */
    public void setDisableCircle(boolean disableCircle) {
        this.disableCircle = disableCircle;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Null bitmaps pass straight through, since there is nothing to crop.
        if (bitmap == null || disableCircle) {
            super.setImageBitmap(bitmap);
            return;
        }

        super.setImageBitmap(DisplayUtils.toCircularBitmap(bitmap));
    }
}
