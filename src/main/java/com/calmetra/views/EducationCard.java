/*
 * Education profile card: it reuses the affiliations view, and every constructor sets the header
 * to the school icon and the education title, so the card looks the same whether it is inflated
 * from XML or built in code.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.widgets.AffiliationsView;

import com.calmetra.R;

public class EducationCard extends AffiliationsView {

    public EducationCard(Context context) {
        super(context);
        init();
    }

    public EducationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EducationCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EducationCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs only after the superclass constructor has finished, so setHeader acts on a fully built
     * parent view. Being final, it cannot be overridden, which matters because constructors call
     * it.
     */
    public final void init() {
        setHeader(R.drawable.ic_school_grey600_24dp, R.string.TITLE_EDUCATION);
    }

}
