/*
 * Builds a color palette: ten color swatches in two centered rows of five, sized from the screen
 * width. A tap sets the sketch's paint color and hides the palette. The palette hides by sliding
 * down by its own height. The expanded flag keeps show and hide from animating twice, and toggle
 * switches between the two.
 */
package com.calmetra.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.beacon.AppState;
import app.media.ScreenSize;

import com.calmetra.R;
import com.calmetra.activities.CrokiActivity.ColorPickListener;

public class PaletteView extends LinearLayout {

    /**
     * The entries are RGB only; the alpha byte is added with a bitwise OR wherever a color is
     * used.
     */
    public static final int[] colors = {
            0x9E9E9E, 0x4886E8, 0x2CA2BB,
            0xB99AFF, 0xF691B2, 0xFB4C2E,
            0xFBEA83, 0xA2DCC1, 0xFFAD45,
            0x1A1A1A
    };

    /**
     * Ten entries over two rows gives five swatches per row.
     */
    public static final int colorsPerRow = colors.length / 2;

    public interface ColorSelectedListener {
    }

    public boolean expanded;

    public final void buildPalette(Context c) {
        int highlightColor = AppState.instance.getPrimaryColor(c.getResources());

        // For a 1080-pixel-wide screen: threeCols 216, rowColSize 54, totalWidth 1026, colSize
        // 205. The inner square is then 205 - 54 = 151 pixels, with a corner radius of 54.
        int widthPx = ScreenSize.instance.getWidth(), threeCols = widthPx / colorsPerRow,
                rowColSize = threeCols / 4, totalWidth = widthPx - rowColSize, colSize = totalWidth / colorsPerRow;

        setBackgroundColor(getResources().getColor(R.color.bg_popup));
        setOrientation(VERTICAL);

        for (int row = 0; row < 2; ++row) {
            final LinearLayout rowLayout = new LinearLayout(c);
            LinearLayout.LayoutParams rowLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
            rowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            rowLayout.setLayoutParams(rowLayoutParams);
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout);

            // Second layer: color swatches
            for (int col = 0; col < colorsPerRow; ++col) {
                FrameLayout swatch = new FrameLayout(c);
                swatch.setLayoutParams(new LinearLayout.LayoutParams(colSize, colSize));
                swatch.setClickable(true);

                StateListDrawable touchDrawable = new StateListDrawable();
                touchDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(highlightColor));
                // The pressed-state highlight and the colored shape are set only on API 16 and
                // later; on earlier versions the swatches have no background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    swatch.setBackground(touchDrawable);
                }

                rowLayout.addView(swatch);

                View bgView = new View(c);
                int bgSize = colSize - rowColSize;
                bgView.setLayoutParams(new FrameLayout.LayoutParams(bgSize, bgSize, Gravity.CENTER));
                ShapeDrawable bgShape = new ShapeDrawable();
                float radDiff = rowColSize;
                bgShape.setShape(new RoundRectShape(new float[]{radDiff, radDiff, radDiff, radDiff, radDiff, radDiff,
                        radDiff, radDiff}, null, null));
                // The row and column map to indices 0 to 9. The color is made fully opaque because
                // the table has no alpha.
                final int color = 0xFF000000 | colors[row * colorsPerRow + col];
                bgShape.getPaint().setColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bgView.setBackground(bgShape);
                }

                swatch.addView(bgView);
                swatch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is cast to ColorPickListener to reach the activity's paint
                        // view, so other listener types would fail here.
                        if (listener != null) {
                            ((ColorPickListener) listener).activity.paintView.setColor(color);
                        }
                        hide();
                    }
                });
            }
        }

        // The height is only known after layout, so the offset is applied in a posted runnable;
        // the palette starts off-screen with expanded false.
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(getHeight());
            }
        });
    }

    public static int getDefaultColor() {
        // The last table entry, made opaque like the swatch colors.
        return colors[colors.length - 1] | 0xFF000000;
    }

    public ColorSelectedListener listener;

    public PaletteView(Context context) {
        super(context);
        buildPalette(context);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildPalette(context);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildPalette(context);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildPalette(context);
    }

    /**
     * The flag changes at once while the 100 ms slide runs, so a quick show is not blocked by an
     * animation still in progress.
     */
    public void hide() {
        if (!expanded) {
            return;
        }
        ObjectAnimator.ofFloat(this, "translationY", getHeight()).setDuration(100).start();
        expanded = false;
    }

    public void show() {
        if (expanded) {
            return;
        }
        ObjectAnimator.ofFloat(this, "translationY", 0).setDuration(100).start();
        expanded = true;
    }

    public void toggle() {
        if (expanded) {
            hide();
        }
        else {
            show();
        }
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.listener = listener;
    }
}
