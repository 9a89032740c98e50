/*
 * Builds a profile section that holds a container of affiliation rows. init must run first to
 * inflate that container. After that, setAffils clears it and adds one inflated row per
 * affiliation, with the organization name in the first text line and the caption in the second.
 */
package app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beacon.Affiliation;

import com.calmetra.R;

import java.util.List;

/**
 * Profile section that lists affiliations, each with its organization name on the first line and
 * its caption on the second.
 */
public class AffiliationsView extends ProfileSectionView {
    /**
     * Null until init runs, and setAffils dereferences it, so setAffils must not be called before
     * init.
     */
    public LinearLayout affilsContainer;

    public AffiliationsView(Context context) {
        super(context);
    }

    public AffiliationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AffiliationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AffiliationsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(int orientation, int itemLayout) {
        super.init(orientation, itemLayout);
        affilsContainer = (LinearLayout) inflateSection(R.layout.profile_affils);
    }

    public void setAffils(List<Affiliation> affiliations) {
        // Clearing first makes each call replace the rows rather than append to them, and an empty
        // list leaves the section with no rows.
        affilsContainer.removeAllViews();
        for (Affiliation affil : affiliations) {
            // Passing false for attachToRoot gives the row the container's layout params without
            // attaching it, so the explicit addView below adds it exactly once.
            View affilView = LayoutInflater.from(getContext()).inflate(R.layout.profile_item_affil, affilsContainer, false);
            TextView textView = (TextView) affilView.findViewById(R.id.line_1);
            textView.setText(affil.organization.name);

            textView = (TextView) affilView.findViewById(R.id.line_2);
            textView.setText(affil.caption);

            affilsContainer.addView(affilView);
        }
    }
}
