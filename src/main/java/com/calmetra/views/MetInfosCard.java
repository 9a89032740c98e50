/*
 * Card whose header shows the given text alongside a medium-style date formatted for the default
 * locale.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.core.widgets.InfoCard;

import com.calmetra.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MetInfosCard extends InfoCard {

    /**
     * A shared static formatter whose locale is fixed when the class loads; DateFormat instances
     * are not thread-safe.
     */
    public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());


    public MetInfosCard (Context context) {
        super(context);
    }

    public MetInfosCard (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetInfosCard (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MetInfosCard (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDateInfo (final String header, final long timestamp) {
        // The timestamp is in seconds and is multiplied to milliseconds, so 1700000000 becomes
        // 1700000000000. The long arithmetic avoids int overflow.
        setHeaderText(R.drawable.ic_handshake_grey600_24dp, header, dateFormat.format(new Date(timestamp * 1000)));
    }

}
