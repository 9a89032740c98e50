/*
 * Handles chat input events for one `ChatFragment`. It opens the attachment dialog on the
 * fragment's activity, wired to a `ChatInputCallback` that points back here.
 */
package app.ui.screens;

import app.media.AudioRecorder;
import com.calmetra.views.ChatInputView;

public class ChatInputListener implements ChatInputView.ChatListener {

    public AudioRecorder recorder;
    public boolean pending;
    public final ChatFragment fragment;
    public ChatInputListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public void showAttachmentPicker() {
        ChatAttachDialog dialog = new ChatAttachDialog();
        dialog.listener = new ChatInputCallback(this);
        dialog.show(fragment.activity.getSupportFragmentManager(), dialog.getTag());
    }
}
