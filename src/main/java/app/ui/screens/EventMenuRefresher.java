/*
 * Reloads and redraws the event menu, shows the banner strip only when SlotRegistry has slots,
 * starts the banner rotation and resets the title. The adapter and root view are null-checked
 * because the refresher may run before the view exists.
 */
package app.ui.screens;

import android.view.View;
import app.beacon.SlotRegistry;
import com.calmetra.R;
import com.calmetra.views.BannersCycleView;

public class EventMenuRefresher implements Runnable {

    public final EventMenuFragment owner;

    public EventMenuRefresher(EventMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.eventAdapter != null) {
            owner.eventAdapter.loadMenu();
            owner.eventAdapter.notifyDataSetChanged();
        }

        if (owner.rootView != null) {
            View layout = owner.rootView.findViewById(R.id.banners_layout);
            layout.setVisibility((!SlotRegistry.INSTANCE.slots.isEmpty()) ? View.VISIBLE : View.GONE);

            BannersCycleView view = (BannersCycleView) owner.rootView.findViewById(R.id.banners);
            view.start();
        }

        owner.setTitleFromRes(R.string.TITLE_EVENT);
    }

}
