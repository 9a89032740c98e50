/*
 * Shows a toast for the outcome of an image save: a non-null msg.obj counts as success and shows
 * INFO_SAVED, null shows the generic error text.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import com.calmetra.R;

import app.mint.AppUtils;

public class SaveResultHandler extends Handler {

    public final GalleryPagerFragment fragment;

    public SaveResultHandler(GalleryPagerFragment galleryPagerFragment) {
        fragment = galleryPagerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        AppUtils.showToast(fragment.getContext(), fragment.getString(msg.obj != null ? R.string.INFO_SAVED : R.string.NOTIF_ERROR_OCCURED));
    }
}
