/*
 * Callback for a gallery data source: after a successful load it refreshes the pager and, if a
 * handler was given, sends it an empty message with what 0; failed loads do nothing.
 */
package app.adapters;

import android.os.Handler;
import android.os.Message;

public class GalleryLoadListener implements GalleryPagerAdapter.GalleryResultCallback {
    public final GalleryPagerAdapter gallery;
    public final Handler handler;

    public GalleryLoadListener(GalleryPagerAdapter gallery, Handler handler) {
        this.gallery = gallery;
        this.handler = handler;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            gallery.notifyDataSetChanged();
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, 0, null));
            }
        }
    }
}
