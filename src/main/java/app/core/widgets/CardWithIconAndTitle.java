package app.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card with an icon and a title over its body; the same frame as InfoCard.
 */
public class CardWithIconAndTitle extends InfoCard {

    public CardWithIconAndTitle(Context context) {
        super(context);
    }

    public CardWithIconAndTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardWithIconAndTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardWithIconAndTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
