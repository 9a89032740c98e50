/*
 * Permission callback that, once access is granted and the holder is not pending, creates an
 * AudioRecorder for the holder's activity, stores it in holder.recorder and starts it.
 */
package app.ui.screens;

import app.media.AudioRecorder;
import app.ui.BaseActivity;

public class ToggleListener implements BaseActivity.PermissionCallback {

    public final ChatInputListener holder;

    public ToggleListener(ChatInputListener holder) {
        this.holder = holder;
    }

    @Override
    public void onGranted(boolean granted) {
        if (!granted)
            return;

        if (holder.pending)
            return;

        holder.recorder = new AudioRecorder(holder.fragment.activity);
        holder.recorder.start();
    }

}
