/*
 * Sizes a RelativeLayout from its own width: subclasses return getRatio() as width divided by
 * height, and onMeasure sets an exact height of width / ratio.
 */
package app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AspectRatioLayout extends RelativeLayout {
    public AspectRatioLayout(Context context) {
        super(context);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    abstract public float getRatio();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is thrown away. For example, a width of 1080 with a ratio of
        // 1.5 gives an EXACTLY spec of 720, and the int cast truncates any fraction.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / getRatio()), MeasureSpec.EXACTLY);
        // The layout params carry the same height, so the parent sees the fixed value too.
        getLayoutParams().height = (int) (width / getRatio());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
