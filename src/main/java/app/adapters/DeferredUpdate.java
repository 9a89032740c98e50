/*
 * Runs the owning feed holder's chip layout on its interests view when executed, so the call can
 * be queued as a Runnable.
 */
package app.adapters;

public class DeferredUpdate implements Runnable {

    public final NewsFeedAdapter.BaseFeedHolder owner;

    public DeferredUpdate(NewsFeedAdapter.BaseFeedHolder viewHolder) {
        this.owner = viewHolder;
    }

    @Override
    public void run() {
        owner.interests.layoutChips();
    }
}
