/*
 * After a picture is picked, asks the host activity to confirm it with a caption, then builds a
 * picture message from the user's own profile carrying that caption and hands it, with the image
 * path, to the chat fragment to attach.
 */
package app.ui.screens;

import app.beacon.ProfileRegistry;
import app.chat.messages.Message2;
import app.chat.messages.PictureMessage;
import app.ui.BaseActivity;

public class PhotoListener implements BaseActivity.PictureCallback {

    public final ChatFragment activity;

    public PhotoListener(ChatFragment fragment) {
        activity = fragment;
    }

    @Override
    public void onPicked(final String photoPath) {
        activity.activity.confirmPhoto(photoPath, new BaseActivity.ConfirmCallback() {
            @Override
            public void onConfirmed(String imagePath, String caption) {
                Message2 msg = new PictureMessage("", ProfileRegistry.selfProfile);
                msg.description = caption;
                ChatFragment.attachPhotoFor(activity, msg, imagePath);
            }
        });
    }
}
