package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that measures to the full height of all its rows instead of scrolling within a bounded
 * height.
 */
public class DynamicHeightGridView extends GridView {
    public interface HeightChangedListener {
    }

    public DynamicHeightGridView(Context context) {
        super(context);
    }

    public DynamicHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicHeightGridView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //MeasureSpec.AT_MOST : This mode is used by a parent to say to a child how big it can be.
        //The child must never be bigger than this size
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry. With it, the grid reports the height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * The listener is accepted and ignored.
     */
    public void setOnHeightChangedListener(HeightChangedListener heightChangedListener) {
    }
}
