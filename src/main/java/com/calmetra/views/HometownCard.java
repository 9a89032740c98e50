/*
 * Hometown info card with two display modes. With autolayout, it sets a titled header and inflates
 * a layout that reveals up to two text lines only when they are filled. Without it, the two
 * strings are placed directly in the header in place of the title.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.core.widgets.InfoCard;

import com.calmetra.R;

public class HometownCard extends InfoCard {

    public HometownCard(Context context) {
        super(context);
    }

    public HometownCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HometownCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HometownCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showHometown(String line1, String line2, boolean autolayout) {
        if (autolayout) {
            setHeader(R.drawable.ic_hometown_grey600_24dp, R.string.TITLE_HOMETOWN);
            View layout = inflateLayout(R.layout.profile_hometown);
            // line2 is considered only when line1 is non-empty. For example, (null, "X") reveals
            // neither line. Lines left unrevealed keep whatever visibility the layout declares.
            if (line1 != null && line1.length() > 0) {
                layout.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.line1)).setText(line1);
                if (line2 != null && line2.length() > 0) {
                    layout.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.line2)).setText(line2);
                }
            }
        } else {
            // line1 and line2 take the place of the title resource used in the autolayout mode.
            setHeader(R.drawable.ic_hometown_grey600_24dp, line1, line2);
        }
    }

}
