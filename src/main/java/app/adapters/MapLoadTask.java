/*
 * Runnable that asks a chat holder's map view to load the given coordinates, then hides that
 * holder's progress view once the map reports back through a Handler bound to the looper of the
 * thread running the task.
 */
package app.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MapLoadTask implements Runnable {
    public final ChatFeedAdapter.MessageViewHolder holder;
    public final double latitude;
    public final double longitude;

    @Override
    public void run() {
        this.holder.contentsMap.loadMap(this.latitude, this.longitude, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MapLoadTask.this.holder.contentsProgress.setVisibility(View.GONE);
            }
        });
    }

    public MapLoadTask(ChatFeedAdapter.MessageViewHolder viewHolder, double lat, double lng) {
        this.holder = viewHolder;
        this.latitude = lat;
        this.longitude = lng;
    }
}
