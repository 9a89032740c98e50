/*
 * Refreshes the wall's adapter whenever the feed reports a result, whether or not the load
 * succeeded.
 */
package app.adapters;

public class FeedRefreshListener implements GalleryPagerAdapter.GalleryResultCallback {
    public final WallAdapter owner;

    public FeedRefreshListener(WallAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        owner.notifyDataSetChanged();
    }
}
