/*
 * Opens one exhibitor's detail card from the exhibitor list and acts on it in turn. The card's
 * contact details are checked, then the test bookmarks it, rates it four stars, edits a note and
 * follows the location link to the floorplan. Each action is checked on the server through the
 * exhibitor or people records, and the card is found again by its fragment type after the note
 * editor closes.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.ui.screens.EditNotesFragment;
import app.ui.screens.ExhibitorFragment;
import app.ui.screens.ExhibitorListFragment;
import app.ui.screens.MapFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.RateCard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.User;
import server.Venue;

public class ExhibitorDetailTest extends StandInTest {
    @Test
    public void contactBookmarkRateAndNote() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Venue venue = server.venue().of(VenueSteps.seed(server, "exhibitors:exhibitors_hall", ada));
        Venue.Exhibitor acme = venue.exhibitor("Acme Robotics", "Robots", "hall");
        acme.email = "hello@acme.example";
        acme.phone = "+1 555 0100";
        acme.info = "Arms that sort parcels";
        acme.location = "Hall A";
        venue.floorplan("Ground floor", "0", 400, 300).room("Hall A", 0, 0, 200, 150);
        TopiFragmentActivity main = VenueSteps.open("ada@example.org",
                RuntimeEnvironment.getApplication().getString(R.string.TITLE_EXHIBITORS));
        Host host = VenueSteps.host;
        host.waitFor("the exhibitors", () -> main.currentFragment() instanceof ExhibitorListFragment
                && ((ExhibitorListFragment) main.currentFragment()).adapter != null);
        VenueSteps.host.tapRow((ListView) main.currentFragment().getView().findViewById(R.id.lazy_list_view), "Acme Robotics");
        // The email being on screen shows that the detail data has loaded, not just the fragment.
        host.waitFor("the exhibitor's details", () -> main.currentFragment() instanceof ExhibitorFragment
                && host.texts().contains("hello@acme.example"));
        assertTrue(host.texts().contains("+1 555 0100"));

        shadowOf(main).clickMenuItem(R.id.action_bookmark_add);
        host.waitFor("the star on the server", () -> acme.stars.contains(ada.id));
        View page = main.currentFragment().getView();
        ((RateCard) page.findViewById(R.id.rate)).stars[3].performClick();
        // With `getOrDefault` a missing rating reads as 0 and the wait goes on, instead of failing
        // on unboxing a null.
        host.waitFor("the rating on the server", () -> acme.ratings.getOrDefault(ada.id, 0) == 4);

        // The Edit button is looked up by its text inside the notes block, so the right control is
        // found among the card's views.
        Host.viewWithText(page.findViewById(R.id.notes), main.getString(R.string.ACTION_EDIT)).performClick();
        host.waitFor("the note editor", () -> main.currentFragment() instanceof EditNotesFragment);
        ((EditText) main.currentFragment().getView().findViewById(R.id.notes)).setText("Ask about prices");
        shadowOf(main).clickMenuItem(R.id.action_save);
        host.waitFor("the card again", () -> main.currentFragment() instanceof ExhibitorFragment
                && host.texts().contains("Ask about prices"));
        host.waitFor("the note on the server", () -> server.people().note(ada, "exhibitor-" + acme.id) != null);
        assertEquals("Ask about prices", server.people().note(ada, "exhibitor-" + acme.id).contents);

        main.currentFragment().getView().findViewById(R.id.location).performClick();
        main.fragmentManager.executePendingTransactions(); // not idled: the room's marker pulses without end
        // A check right after the pending transactions is enough to show that the map fragment
        // replaced the card.
        assertTrue("the exhibitor's place on the floorplan", main.currentFragment() instanceof MapFragment);
    }
}
