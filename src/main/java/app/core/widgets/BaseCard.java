package app.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card with a header and a body; the same frame as InfoCard.
 */
public class BaseCard extends InfoCard {

    public BaseCard(Context context) {
        super(context);
    }

    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
