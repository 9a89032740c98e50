/*
 * Profile screen with a large avatar above a nested scroll view and a floating action button.
 * Tapping the avatar opens the full-size image. Scrolling moves the avatar at half speed and hides
 * the button once the scroll passes three quarters of the avatar height.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.beacon.Profile;
import com.calmetra.R;
import com.calmetra.views.UserAvatarView;

public class ProfileInfoFragment extends NestedScrollFragment {

    public int scrollThreshold;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile_info;
    }

    @Override
    public void onVisible2() {
        super.onVisible2();

        NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        View avatar = rootView.findViewById(R.id.avatar);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.avatar_fab);

        // Posted so the height is read after layout; a 400 px avatar gives a threshold of 300.
        // Until this runs the threshold is 0, so any downward scroll hides the button.
        avatar.post(() -> scrollThreshold = avatar.getMeasuredHeight() * 3 / 4);
        scrollView.setOnScrollChangeListener((NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) -> {
            // Integer division: a scroll y of 301 puts the avatar at 150.
            avatar.setY(y / 2);

            if (y > scrollThreshold)
                fab.hide();
            else
                fab.show();
        });
    }

    public void setFabAction(int iconRes, View.OnClickListener listener) {
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.avatar_fab);
        fab.setImageResource(iconRes);
        fab.setOnClickListener(listener);
    }

    public void setUser(Profile user) {
        UserAvatarView view = (UserAvatarView) rootView.findViewById(R.id.avatar);

        // Without an avatar, the image and its tap handler are cleared.
        if (!user.hasAvatar()) {
            view.setImageBitmap(null);
            view.setOnClickListener(null);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.loadAvatar(user);
        view.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("url", user.getAvatarUrlForSize(4));
            activity.showFragment(UrlGalleryFragment.class, "", args);
        });
    }

}
