/*
 * Menu icon image that shows a drawable either in its own colours or tinted grey. Every image,
 * whether a resource or a bitmap from the inherited HTTP load, passes through stateDrawable and is
 * wrapped in a one-state StateListDrawable. loadImage records the greyed flag that setImageBitmap
 * reads later.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.calmetra.R;

public class MenuIconView extends HttpCachedImageView {

    public final Context context;
    public boolean greyed;

    public MenuIconView (final Context context) {
        super(context, null);
        this.context = context;
    }

    public MenuIconView (final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public MenuIconView (final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public static Drawable stateDrawable (final Context context,
                                          final Drawable drawable,
                                          final boolean selected) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // selected means untinted: true keeps the drawable as is, and false uses a grey copy. The
        // empty state set matches every view state.
        if (selected)
            stateListDrawable.addState(new int[]{}, drawable);
        else {
            // Copying through the constant state and then mutating keeps the filter from altering
            // other drawables that share that state.
            Drawable colorDrawable = drawable.getConstantState().newDrawable().mutate();
            // The black multiplier zeroes the RGB channels and adds grey600, so every pixel
            // becomes grey600 while its alpha is kept.
            colorDrawable.setColorFilter(new LightingColorFilter(0xff000000, context.getResources()
                    .getColor(R.color.grey600)));
            stateListDrawable.addState(new int[]{}, colorDrawable);
        }
        return stateListDrawable;
    }

    public void setDrawableRes (final Context context, final int resId) {
        // Resource icons are never greyed.
        setImageDrawable(stateDrawable(context, context.getResources().getDrawable(resId), true));
    }

    public void loadImage (final String url, final boolean greyed) {
        // The flag is stored before the load starts so that the bitmap arriving in setImageBitmap
        // picks it up.
        this.greyed = greyed;
        reset();
        load(url);
    }

    @Override
    public void setImageBitmap (final Bitmap bitmap) {
        final Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        setImageDrawable(stateDrawable(context, d, greyed));
    }

}
