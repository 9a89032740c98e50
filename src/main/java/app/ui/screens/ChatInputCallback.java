/*
 * Attachment dialog listener holding a reference back to the chat input listener that opened it.
 */
package app.ui.screens;

public class ChatInputCallback implements ChatAttachDialog.AttachmentListener {
    public final ChatInputListener inputListener;

    public ChatInputCallback(ChatInputListener listener) {
        this.inputListener = listener;
    }

}
