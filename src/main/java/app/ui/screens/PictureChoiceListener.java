/*
 * Turns a dialog choice into a picture request, passing true for index 1. It forwards the picked
 * file path to WallFragment2.confirmPhoto.
 */
package app.ui.screens;

import android.content.DialogInterface;

import app.ui.BaseActivity;

public class PictureChoiceListener implements DialogInterface.OnClickListener {
    public final WallFragment2 fragment;

    public PictureChoiceListener(WallFragment2 f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.activity.getPicture(which == 1, new BaseActivity.PictureCallback() {
            @Override
            public void onPicked(String path) {
                WallFragment2.confirmPhoto(fragment, path);
            }
        });
    }
}
