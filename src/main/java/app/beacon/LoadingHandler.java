/*
 * Android handler that parses the JSON string carried by a message into its speaker, clears the
 * speaker's loaded flag, then sends an empty what-0 message to the callback handler.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

public class LoadingHandler extends Handler {

    public final Speaker2 speaker;
    public final Handler callback;

    public LoadingHandler(Speaker2 speaker, Handler callback) {
        super();
        this.speaker = speaker;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        String json = (String) msg.obj;
        Speaker2.parseInto(this.speaker, json);
        this.speaker.loaded = false;
        this.callback.sendMessage(Message.obtain(this.callback, 0, null));
    }
}
