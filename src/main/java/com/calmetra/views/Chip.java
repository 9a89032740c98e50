/*
 * Draws a text chip on a rounded-rectangle background whose color follows an active flag, with an
 * optional trailing cancel icon that makes the whole chip clickable.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.media.DisplayUtils;

import com.calmetra.R;

public class Chip extends TopiTextView {
    public final Context context;

    public Chip(Context context) {
        super(context);
        this.context = context;
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Chip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Picks chip_active or chip_inactive and goes through the overridden setBackgroundColor, so
     * the rounded shape is kept.
     */
    public void setActive(boolean active) {
        setBackgroundColor(this.context.getResources().getColor(active ? R.color.chip_active :
                R.color.chip_inactive));
    }

    @Override
    public void setBackgroundColor(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // The corner radius is one eighth of chip_height; a 32 px chip height gives 4 px corners.
        float chipRadius = this.context.getResources().getDimension(R.dimen.chip_height) / 8;
        shapeDrawable.setShape(new RoundRectShape(new float[]{chipRadius, chipRadius, chipRadius,
                chipRadius, chipRadius, chipRadius, chipRadius, chipRadius}, null, null));
        shapeDrawable.getPaint().setColor(color);

        this.setBackground(shapeDrawable);

        // Every color change also resets padding to 4 dp on each side, overwriting any padding set
        // before.
        int padding = DisplayUtils.dpToPx(this.context, 4f);
        this.setPadding(padding, padding, padding, padding);
    }

    public void setDeletable(View.OnClickListener onClickListener) {
        // The listener covers the whole chip, not just the cancel icon drawn at its end.
        this.setOnClickListener(onClickListener);
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_circle_grey500_18dp, 0);
    }
}
