/*
 * Posts a photo to the wall once it has been confirmed. The file is uploaded first, and on success
 * the returned URL and the encoded comment go out in a post_wall_item request. A failed upload
 * hides the progress indicator and shows an error toast.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.notify.AppManager;
import app.ui.BaseActivity;

public class PostWallCallback implements BaseActivity.ConfirmCallback {
    public final WallFragment2 fragment;

    public PostWallCallback(WallFragment2 f) {
        fragment = f;
    }

    @Override
    public void onConfirmed(final String filePath, final String comment) {
        fragment.activity.showProgress();

        HttpHelper.instance.uploadPhoto(filePath, new HttpHelper.UploadCallback() {
            @Override
            public void onSuccess(String photoUrl) {
                // Upload success: post the wall item with the uploaded photo and the comment
                fragment.activity.hideProgress();
                // The comment is URL-encoded so characters such as & cannot split the query; the
                // reply handler only defers to the default handler, so the response is not used.
                ApiClient.instance.request(ApiClient.instance.buildQuery("post_wall_item?photo=", photoUrl, "&comment=", ApiClient.instance.encode(comment)),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                            }
                        });
            }

            @Override
            public void onFailure() {
                // Upload failed
                fragment.activity.hideProgress();

                AppManager.showErrorToast();
            }
        }, "g");
    }
}
