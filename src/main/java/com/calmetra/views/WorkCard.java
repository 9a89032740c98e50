/*
 * An AffiliationsView preset with the work icon and title.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.widgets.AffiliationsView;

import com.calmetra.R;

/**
 * Card for the work section, with the work icon and title.
 */
public class WorkCard extends AffiliationsView {

    public WorkCard(Context context) {
        super(context);
        // Every constructor calls setup after super, so the icon and title are set whether the
        // card is built from code or XML.
        setup();
    }

    public WorkCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WorkCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public WorkCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    /**
     * Being final, this constructor-called method cannot be overridden by a subclass.
     */
    public final void setup() {
        setIconAndTitle(R.drawable.ic_job_grey600_24dp, R.string.TITLE_WORK);
    }
}
