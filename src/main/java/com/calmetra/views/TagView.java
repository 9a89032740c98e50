/*
 * A text view that is styled as a rounded tag whenever its background color is set.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.media.DisplayUtils;
import app.media.Utils;

import com.calmetra.R;

public class TagView extends AppCompatTextView {
    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the plain color fill with an 8dp rounded rectangle and a 1dp border in a darker
     * shade of the same color. It also sets padding and the caption text size, so calling this is
     * what turns the view into a tag.
     */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 8));
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(DisplayUtils.dpToPx(getContext(), 1),
                Utils.darkenColor(color));
        setBackground(gradientDrawable);

        int padding = DisplayUtils.dpToPx(getContext(), 8);
        // Vertical padding is a third of the horizontal padding, using integer division. On a 3x
        // screen, 24px horizontal gives 8px top and bottom.
        setPadding(padding, padding / 3, padding, padding / 3);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_caption));
    }
}
