package app.ui.screens;

import com.calmetra.activities.CropperActivity;

/**
 * Result of a coordinates-only crop (CropperActivity.launchCropper): the crop rectangle and the
 * source image size, or the error result code.
 */
public final class CropScreen {

    public interface CropResultListener extends CropperActivity.CropCallback {
        void onCropped(int left, int top, int right, int bottom, int width, int height);

        void onCropError(int code);
    }
}
