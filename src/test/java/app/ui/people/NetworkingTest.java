/*
 * Drives the attendee list through a filter chosen in a dialog, a search typed in the action bar,
 * and a swipe. The server is seeded so that only Bob has liked Ada, which splits the attendees for
 * the like-me filter. After each step the filter is reset to TITLE_NONE. The filter is applied
 * once more after a cleared search to check it still narrows the list. A final swipe on Bob
 * completes a mutual like, which must show as a match and be stored as a contact.
 */
package app.ui.people;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;

public class NetworkingTest extends StandInTest {
    /** The attendees of the event, filtered and searched; a swipe right likes, a mutual like is a match. */
    @Test
    public void browseFilterSearchAndLike() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User cy = server.addAccount("cy@example.org", "secret3", "Cy");
        Event event = server.events().add("DEMO42", "Demo Conference");
        for (User user : new User[] {ada, bob, cy}) server.events().join(user, event, false);
        // Bob's is the only like, so the like-me filter keeps Bob and drops Cy.
        server.people().like(bob, ada);

        Host host = Host.signIn(ada.identifier, ada.password);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.waitFor("the attendees", () -> People.shows(host, "Bob") && People.shows(host, "Cy"));

        People.menu(host, R.id.action_filter);
        People.pick(host, main.getString(R.string.TITLE_PEOPLE_LIKE_ME));
        // People.pick settles the host after its click, so these checks need no wait.
        assertTrue(People.shows(host, "Bob"));
        assertFalse(People.shows(host, "Cy"));
        People.menu(host, R.id.action_filter);
        People.pick(host, main.getString(R.string.TITLE_NONE));
        host.waitFor("everyone again", () -> People.shows(host, "Cy"));

        // The search item is in the current fragment's options menu; its action view must be
        // expanded before the SearchView can be typed into.
        MenuItem search = main.currentFragment().optionsMenu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Cy", false);
        host.waitFor("the search result", () -> !People.shows(host, "Bob") && People.shows(host, "Cy"));
        ((SearchView) search.getActionView()).setQuery("", false);
        host.waitFor("everyone again", () -> People.shows(host, "Bob"));
        People.menu(host, R.id.action_filter);
        People.pick(host, main.getString(R.string.TITLE_PEOPLE_LIKE_ME));
        host.waitFor("the filter after a search", () -> People.shows(host, "Bob") && !People.shows(host, "Cy"));
        People.menu(host, R.id.action_filter);
        People.pick(host, main.getString(R.string.TITLE_NONE));
        host.waitFor("everyone once more", () -> People.shows(host, "Cy"));

        // People.swipe drags Bob's row from x 100 to 700, with one down, two move and one up
        // events, so the drag goes to the right.
        People.swipe(host, People.row(host, "Bob"), 600);
        host.waitFor("the match", () -> People.shows(host, "Bob " + main.getString(R.string.FEED_MATCH)));
        // Bob liked Ada first, so her like completes the pair and the server counts them as
        // contacts.
        assertTrue(server.people().isContact(ada, bob));
    }
}
