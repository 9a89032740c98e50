package app.ui.people;

import static org.junit.Assert.assertFalse;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.ui.screens.LikedByFragment;
import app.ui.screens.UserProfileFragment;

import server.Event;
import server.User;

public class LikedByTest extends StandInTest {
    /** A like shows in the network news; its View button lists who liked me, a row opens the profile. */
    @Test
    public void whoLikedMe() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User cy = server.addAccount("cy@example.org", "secret3", "Cy");
        // The job title gives the liked-by row a text of its own, which the wait below looks for.
        bob.jobTitle = "Chemist";
        Event event = server.events().add("DEMO42", "Demo Conference");
        for (User user : new User[] {ada, bob, cy}) server.events().join(user, event, false);
        // Cy has not liked Ada, so the later check on Cy shows that the list holds likers only.
        server.people().like(bob, ada);

        Host host = Host.signIn(ada.identifier, ada.password);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        // Waiting for Cy makes sure the attendees have loaded before the drawer opens.
        host.waitFor("the attendees", () -> People.shows(host, "Cy"));
        host.drawerItem(main, R.string.TITLE_NETWORK_NEWS);
        host.waitFor("the news of the like", () -> People.shows(host, main.getString(R.string.ACTION_VIEW)));
        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_VIEW));
        host.waitFor("who liked me", () -> main.currentFragment() instanceof LikedByFragment && People.shows(host, "Chemist"));
        assertFalse(People.shows(host, "Cy"));
        // Tapping by name opens the liker's profile from the row.
        host.tap(main.currentFragment().getView(), "Bob");
        host.waitFor("Bob's profile", () -> main.currentFragment() instanceof UserProfileFragment);
    }
}
