/*
 * Handles the sketch screen's result. On RESULT_OK it attaches the image at the "path_sketch"
 * extra to a new sketch message with empty text from the own profile, in the chat fragment.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Intent;

import app.beacon.ProfileRegistry;
import app.chat.messages.SketchMessage;
import app.ui.BaseActivity;

public class SketchResultCallback implements BaseActivity.ResultCallback {
    public final ChatInputCallback host;

    public SketchResultCallback(ChatInputCallback c) {
        host = c;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ChatFragment.attachPhotoFor(host.inputListener.fragment, new SketchMessage("", ProfileRegistry.selfProfile), data.getStringExtra("path_sketch"));
        }
    }
}
