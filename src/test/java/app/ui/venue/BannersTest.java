/*
 * Checks that the info tab's banner strip rotates and that tapping a banner opens its link outside
 * the app and counts a click on the server. Two banners are seeded, and `tapBanner` always taps
 * the topmost child of the strip. Advancing the main looper between the taps is what moves the
 * second banner to the top.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.User;
import server.Venue;

public class BannersTest extends StandInTest {
    @Test
    public void bannersCycleAndOpenTheirLink() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Venue venue = server.venue().of(VenueSteps.seed(server, "notes", ada));
        // Each banner gets a one-byte photo placed in the media store; the returned key is used as
        // the banner's image.
        Venue.Banner coffee = venue.banner(server.media().put("photos", "0", new byte[] {1}), "https://coffee.example/", 5);
        Venue.Banner robots = venue.banner(server.media().put("photos", "0", new byte[] {2}), "https://robots.example/", 5);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        // Both conditions are needed: the layout shown and at least one banner view added, or
        // `tapBanner` would find no child.
        host.waitFor("the banners", () -> main.currentFragment().getView().findViewById(R.id.banners_layout).isShown()
                && ((ViewGroup) main.currentFragment().getView().findViewById(R.id.banners)).getChildCount() > 0);

        tapBanner(main);
        host.waitFor("the first banner's link", () -> !host.outside.isEmpty());
        // The latest intent sent out of the app has to carry the first banner's URL.
        assertEquals("https://coffee.example/", host.outside.get(host.outside.size() - 1).getDataString());
        host.waitFor("its click counted", () -> coffee.clicks == 1);

        // Five seconds of main-looper time pass so that the strip moves on to the second banner
        // before the next tap.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        tapBanner(main);
        // Exactly two outside intents means the first tap launched only one and this tap launched
        // the second.
        host.waitFor("the second banner's link", () -> host.outside.size() == 2);
        assertEquals("https://robots.example/", host.outside.get(1).getDataString());
        host.waitFor("its click counted", () -> robots.clicks == 1);
    }

    /**
     * The last child of a `ViewGroup` is drawn last by default, so it is the banner the user sees
     * and taps.
     */
    static void tapBanner(TopiFragmentActivity main) {
        ViewGroup banners = main.currentFragment().getView().findViewById(R.id.banners);
        View top = banners.getChildAt(banners.getChildCount() - 1);
        top.performClick();
    }
}
