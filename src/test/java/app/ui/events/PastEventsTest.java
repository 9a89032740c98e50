/*
 * Tests the past events screen opened from the drawer. The screen lists only the events Ada has
 * joined, here Berlin and Lisbon but not Oslo. The test filters them through the search action in
 * the options menu, and reopening a listed event joins her to it again. The search menu item is
 * polled until it exists, because it is not yet set when the screen first appears.
 */
package app.ui.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;

import app.ui.screens.EventsFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;

public class PastEventsTest extends StandInTest {
    @Test
    public void listSearchAndReopen() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event berlin = server.events().add("BER1", "Berlin Days");
        berlin.start = 1_700_000_000L;
        berlin.venue = "Messe";
        Event lisbon = server.events().add("LIS1", "Lisbon Week");
        lisbon.start = 1_710_000_000L;
        // Oslo is added but never joined, so it serves as the event that must stay out of the
        // list.
        server.events().add("OSL1", "Oslo Forum");
        server.events().join(ada, berlin, false);
        server.events().join(ada, lisbon, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        host.drawerItem(main, R.string.TITLE_PAST_EVENTS);
        EventSteps.waitForText(host, "Berlin Days");
        assertTrue(host.texts().contains("Lisbon Week"));
        assertFalse(host.texts().contains("Oslo Forum"));

        EventsFragment screen = (EventsFragment) main.currentFragment();
        host.waitFor("the search", () -> screen.searchMenuItem != null);
        ((SearchView) screen.searchMenuItem.getActionView()).setQuery("berl", true);
        // Submitting "berl" with setQuery(..., true) runs the search, and only Berlin Days
        // matches, so the wait ends once Lisbon Week is gone.
        host.waitFor("the search results", () -> !host.texts().contains("Lisbon Week"));
        // After filtering, the test expects the remaining event at row index 1.
        EventSteps.row(host, 1).performClick();

        host.waitFor("joined again", () -> server.events().current(ada) == berlin);
        EventSteps.waitForText(host, main.getString(R.string.ACTION_EXIT));
        assertTrue(host.texts().contains("Berlin Days"));
    }
}
