/*
 * Lists the exhibitors of one category and applies the starred filter from the menu. Three
 * exhibitors are seeded: one starred and one unstarred under "hall", and one under "annex" that
 * must not show. After the filter, only the starred one may stay in the same list view.
 */
package app.ui.venue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.ui.screens.ExhibitorListFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;
import server.Venue;

public class ExhibitorsTest extends StandInTest {
    @Test
    public void categoryListWithStarredFilter() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = VenueSteps.seed(server, "exhibitors:exhibitors_hall", ada);
        Venue venue = server.venue().of(expo);
        // The account's id is added to this exhibitor's stars at setup, so it is the only one the
        // starred filter keeps.
        venue.exhibitor("Acme Robotics", "Robots", "hall").stars.add(ada.id);
        venue.exhibitor("Bolt Coffee", "Food", "hall");
        // Filed under "annex" rather than "hall", this exhibitor must stay out of the list opened
        // here.
        venue.exhibitor("Elsewhere Ltd", "Other", "annex");
        TopiFragmentActivity main = VenueSteps.open("ada@example.org", main().getString(R.string.TITLE_EXHIBITORS));
        VenueSteps.host.waitFor("the exhibitors", () -> main.currentFragment() instanceof ExhibitorListFragment
                && ((ExhibitorListFragment) main.currentFragment()).adapter != null);
        ListView list = main.currentFragment().getView().findViewById(R.id.lazy_list_view);
        // A row index of zero or more counts as present throughout these checks.
        assertTrue(Host.row(list, "Acme Robotics") >= 0 && Host.row(list, "Bolt Coffee") >= 0);
        assertFalse("another list", Host.row(list, "Elsewhere Ltd") >= 0);

        shadowOf(main).clickMenuItem(R.id.action_filter);
        VenueSteps.dialogRow(main.getString(R.string.TITLE_STARRED));
        // The `ListView` found before the filter is queried again, so the filter has to act on
        // this same list.
        assertTrue(Host.row(list, "Acme Robotics") >= 0);
        assertFalse("starred only", Host.row(list, "Bolt Coffee") >= 0);
    }

    /**
     * Returns the application context, used to read a string resource before any activity exists.
     */
    static android.content.Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
