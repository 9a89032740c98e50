package app.ui.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmetra.Host;
import com.calmetra.activities.TopiFragmentActivity;

/** Steps the main-screen tests share: tabs, the drawer, taps on what the screen shows. */
final class MainSteps {
    private MainSteps() {}

    /** Taps the bottom tab. */
    static void tab(Host host, TopiFragmentActivity main, int tabId) {
        main.tabsFragment.navigationView.findViewById(tabId).performClick();
        host.settle();
    }

    /** Taps the toolbar's drawer button and lets the drawer slide open. */
    static void openDrawer(Host host, TopiFragmentActivity main) {
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) main.toolbar.getChildAt(i).performClick();
        }
        host.frames(500);
    }

    /** The title the collapsing toolbar shows. */
    static String title(TopiFragmentActivity main) {
        return String.valueOf(main.collapsingToolbar.getTitle());
    }

    /** The badge count shown over the bottom tab, "" for none. */
    static String badge(TopiFragmentActivity main, int tabId) {
        View item = main.tabsFragment.navigationView.findViewById(tabId);
        for (View badge : main.tabsFragment.navigationView.badgeViews.values()) {
            if (badge.getX() >= item.getLeft() && badge.getX() < item.getRight()) return ((TextView) badge).getText().toString();
        }
        return "";
    }
}
