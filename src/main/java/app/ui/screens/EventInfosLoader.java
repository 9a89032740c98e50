/*
 * Posted to the UI thread to show a delayed spinner and start the owner's event info fetch;
 * owner.eventList must already be set.
 */
package app.ui.screens;

public class EventInfosLoader implements Runnable {

    public final EventInfosFragment owner;

    public EventInfosLoader(EventInfosFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showLoadingDelayed();
        EventInfosRefreshHandler handler = new EventInfosRefreshHandler(this);
        owner.eventList.fetchInfo(handler);
    }

}
