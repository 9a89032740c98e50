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
    /** G1: the attendees of the event, filtered and searched; a swipe right likes, a mutual like is a match. */
    @Test
    public void browseFilterSearchAndLike() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User cy = server.addAccount("cy@example.org", "secret3", "Cy");
        Event event = server.events().add("DEMO42", "Demo Conference");
        for (User user : new User[] {ada, bob, cy}) server.events().join(user, event, false);
        server.people().like(bob, ada);

        Host[] host = new Host[1];
        TopiFragmentActivity main = People.signIn(host, ada);
        host[0].waitFor("the attendees", () -> People.shows(host[0], "Bob") && People.shows(host[0], "Cy"));

        People.menu(host[0], R.id.action_filter);
        People.pick(host[0], main.getString(R.string.TITLE_PEOPLE_LIKE_ME));
        assertTrue(People.shows(host[0], "Bob"));
        assertFalse(People.shows(host[0], "Cy"));
        People.menu(host[0], R.id.action_filter);
        People.pick(host[0], main.getString(R.string.TITLE_NONE));
        host[0].waitFor("everyone again", () -> People.shows(host[0], "Cy"));

        MenuItem search = main.currentFragment().optionsMenu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Cy", false);
        host[0].waitFor("the search result", () -> !People.shows(host[0], "Bob") && People.shows(host[0], "Cy"));
        ((SearchView) search.getActionView()).setQuery("", false);
        host[0].waitFor("everyone again", () -> People.shows(host[0], "Bob"));

        People.swipe(host[0], People.row(host[0], "Bob"), 600);
        host[0].waitFor("the match", () -> People.shows(host[0], "Bob " + main.getString(R.string.FEED_MATCH)));
        assertTrue(server.people().isContact(ada, bob));
        System.out.println("PROBE " + host[0].texts());
    }
}
