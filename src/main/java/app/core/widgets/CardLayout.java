/*
 * A card that adds nothing to InfoCard: each constructor passes its arguments to the matching
 * InfoCard constructor, which builds the header, body and action row.
 */
package app.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card with a header and a body; the same frame as InfoCard.
 */
public class CardLayout extends InfoCard {

    public CardLayout(Context context) {
        super(context);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
