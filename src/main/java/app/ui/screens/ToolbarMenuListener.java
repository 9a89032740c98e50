/*
 * Handles the profile editor's avatar menu by dispatching each item to a photo source, import,
 * crop or clear action.
 */
package app.ui.screens;

import android.view.MenuItem;

import com.calmetra.R;
import com.calmetra.activities.CropperActivity;
import app.net.ApiClient;

public class ToolbarMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    public final ProfileEditFragment fragment;

    public ToolbarMenuListener(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.take_picture:
                ProfileEditFragment.pickPicture(fragment, false);
                break;

            case R.id.choose_picture:
                ProfileEditFragment.pickPicture(fragment, true);
                break;

            case R.id.avatar_import:
                ProfileEditFragment.showVisibilityMenu(fragment);
                break;

            case R.id.crop:
                // Crops the current avatar at a 16/9 aspect ratio, about 1.78, returning the
                // result through the fragment's crop listener.
                CropperActivity.cropUrl(fragment.activity, fragment.profile.getAvatarUrlForSize(4), 16/9f, fragment.createCropListener());
                break;

            case R.id.clear:
                ApiClient.instance.clearAvatar(null, null);
                break;

            default:
                break;
        }
        // Reports every item as handled, including ids that match no case.
        return true;
    }
}
