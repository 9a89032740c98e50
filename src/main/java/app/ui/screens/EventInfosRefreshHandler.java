/*
 * Receives the fetch reply and, without reading the message, hides the spinner and redraws the
 * list. EventInfosLoader builds it on the UI thread, so it handles messages on the main looper.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

public class EventInfosRefreshHandler extends Handler {

    public final EventInfosLoader loader;

    public EventInfosRefreshHandler(EventInfosLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        loader.owner.activity.hideLoading();
        loader.owner.listAdapter.notifyDataSetChanged();
    }

}
