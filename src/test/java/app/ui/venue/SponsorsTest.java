/*
 * Opens a sponsor from the grouped list, bookmarks it, and then filters the list to starred
 * sponsors. Two sponsors share the group "Gold", and only the bookmarked one may stay after the
 * filter. The star is set through the app, so the filter relies on the server state written by the
 * bookmark step.
 */
package app.ui.venue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.ui.screens.SponsorFragment;
import app.ui.screens.SponsorsFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.User;
import server.Venue;

public class SponsorsTest extends StandInTest {
    @Test
    public void groupListDetailBookmarkAndStarredFilter() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Venue venue = server.venue().of(VenueSteps.seed(server, "sponsors:sponsors_1", ada));
        Venue.Group gold = venue.group("Gold"); // id 1: the first made
        Venue.Sponsor globex = venue.sponsor("Globex", gold);
        globex.email = "partners@globex.example";
        // This sponsor is never bookmarked, so the starred filter must hide it.
        venue.sponsor("Initech", gold);
        TopiFragmentActivity main = VenueSteps.open("ada@example.org",
                RuntimeEnvironment.getApplication().getString(R.string.TITLE_SPONSORS));
        Host host = VenueSteps.host;
        host.waitFor("the sponsors", () -> main.currentFragment() instanceof SponsorsFragment);
        ListView list = main.currentFragment().getView().findViewById(R.id.listview);
        VenueSteps.host.tapRow(list, "Globex");
        host.waitFor("the sponsor's details", () -> main.currentFragment() instanceof SponsorFragment
                && host.texts().contains("partners@globex.example"));
        shadowOf(main).clickMenuItem(R.id.action_bookmark_add);
        // The bookmark must reach the server before going back, as the filter step depends on it.
        host.waitFor("the star on the server", () -> globex.stars.contains(ada.id));

        main.onBackPressed();
        host.waitFor("the sponsors", () -> main.currentFragment() instanceof SponsorsFragment);
        // The list is looked up again because a fragment restored from the back stack can build a
        // new view.
        ListView again = main.currentFragment().getView().findViewById(R.id.listview);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // The starred filter is picked from the dialog the filter action opens.
        VenueSteps.dialogRow(main.getString(R.string.TITLE_STARRED));
        assertTrue(Host.row(again, "Globex") >= 0);
        assertFalse("starred only", Host.row(again, "Initech") >= 0);
    }
}
