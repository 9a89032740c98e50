/*
 * Handler that ignores every message and does not keep the holder it is given.
 */
package app.adapters;

import android.os.Handler;
import android.os.Message;

public class EmptyMessageHandler extends Handler {
    public EmptyMessageHandler(ChatFeedAdapter.MessageViewHolder messageViewHolder) {
    }

    @Override
    public void handleMessage(Message message) {
    }
}
