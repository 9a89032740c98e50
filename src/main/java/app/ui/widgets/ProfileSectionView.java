package app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.widgets.InfoCard;

/**
 * Profile card whose body is a section laid out in one orientation. Every constructor calls init,
 * so subclasses set up their section views there.
 */
public class ProfileSectionView extends InfoCard {

    public ProfileSectionView(Context context) {
        super(context);
        init(VERTICAL, 0);
    }

    public ProfileSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(VERTICAL, 0);
    }

    public ProfileSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(VERTICAL, 0);
    }

    public ProfileSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(VERTICAL, 0);
    }

    /**
     * Lays the section out in orientation; a non-zero itemLayout is inflated as its first item.
     */
    public void init(int orientation, int itemLayout) {
        body.setOrientation(orientation);
        if (itemLayout != 0) {
            inflateSection(itemLayout);
        }
    }

    public View inflateSection(int layoutRes) {
        return inflateBody(layoutRes);
    }
}
