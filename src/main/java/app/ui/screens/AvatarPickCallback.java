/*
 * Handles a picture picked for the profile editor: the file is sent to CropperActivity, and when
 * that crop succeeds the result is cropped again at a 16:9 ratio with the editor's crop listener,
 * the avatar view is swapped for the default one, and the bitmap decoded from the first crop's
 * file is uploaded. A failed first crop only shows an error toast.
 */
package app.ui.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.calmetra.R;
import com.calmetra.activities.CropperActivity;

import app.net.ApiClient;
import app.notify.AppManager;
import app.ui.BaseActivity;

public class AvatarPickCallback implements BaseActivity.PictureCallback {
    public final ProfileEditFragment fragment;

    public AvatarPickCallback(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called when a picture is picked.
     */
    @Override
    public void onPicked(String filePath) {
        CropperActivity.cropLocalFile(fragment.activity, filePath,
                new CropperActivity.CropListener() {
                    @Override
                    public void onCropSucceeded(String filePath) {
                        // 16 / 9f is float division, about 1.78; written as 16 / 9 it would be the
                        // integer 1.
                        CropperActivity.cropLocalFile(fragment.activity, filePath, 16 / 9f,
                                ProfileEditFragment.getCropListener(fragment));
                        fragment.activity.findViewById(R.id.default_avatar).setVisibility(View.VISIBLE);
                        fragment.activity.findViewById(R.id.avatar).setVisibility(View.GONE);

                        Bitmap chosen = BitmapFactory.decodeFile(filePath);
                        // The null second argument means no handler receives the upload result.
                        ApiClient.apiClient.uploadAvatar(chosen, null);
                    }

                    @Override
                    public void onCropFailed(int error) {
                        AppManager.showErrorToast();
                    }
                });
    }
}
