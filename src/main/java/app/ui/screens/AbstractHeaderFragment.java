/*
 * Base for screens that show a header image and a round icon, given as drawable resource ids when
 * constructed. When the fragment becomes visible and both ids are nonzero, it fills in the
 * activity's header views, tints the image and makes both visible; otherwise it leaves those views
 * untouched.
 */
package app.ui.screens;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.calmetra.R;
import com.calmetra.views.CircleImageView;

import app.beacon.AppState;

public abstract class AbstractHeaderFragment extends BaseFragment {

    public final int headerImageRes;
    public final int headerIconRes;

    public AbstractHeaderFragment(int headerImageRes, int headerIconRes) {
        this.headerImageRes = headerImageRes;
        this.headerIconRes = headerIconRes;
    }

    @Override
    public boolean isTitleLocked() {
        // The title counts as locked only when both resource ids are positive.
        return headerImageRes > 0 && headerIconRes > 0;
    }

    @Override
    public void onVisible2() {
        super.onVisible2();

        if ((headerImageRes != 0) && (headerIconRes != 0)) {
            int primaryColorInt = AppState.instance.getPrimaryColor(getResources());

            // The filter multiplies each pixel by this colour, so black would turn the whole image
            // black; white leaves the image unchanged instead.
            if (primaryColorInt == Color.BLACK) {
                primaryColorInt = Color.WHITE;
            }

            ImageView headerImageView = (ImageView) activity.findViewById(R.id.header_image);
            headerImageView.setImageDrawable(getResources().getDrawable(headerImageRes));
            headerImageView.setColorFilter(new LightingColorFilter(primaryColorInt, 0));
            headerImageView.setVisibility(View.VISIBLE);

            CircleImageView headerIconImageView = (CircleImageView) activity.findViewById(R.id.header_icon);
            headerIconImageView.setImageResource(headerIconRes);
            headerIconImageView.updateBackground();
            headerIconImageView.setVisibility(View.VISIBLE);
        }
    }

}
