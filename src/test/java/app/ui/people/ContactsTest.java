package app.ui.people;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.ui.screens.ContactsFragment;
import app.ui.screens.UserProfileFragment;

import server.Event;
import server.User;

public class ContactsTest extends StandInTest {
    /** The favourites (contacts, here made by matches) listed from the drawer; a row opens the profile. */
    @Test
    public void favouritesOpenProfiles() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User cy = server.addAccount("cy@example.org", "secret3", "Cy");
        User dan = server.addAccount("dan@example.org", "secret4", "Dan");
        Event event = server.events().add("DEMO42", "Demo Conference");
        // All four join the same event, so all are attendees; Dan gets no likes and must stay out
        // of the favourites.
        for (User user : new User[] {ada, bob, cy, dan}) server.events().join(user, event, false);
        // Likes are set in both directions for Bob and Cy, which gives Ada two contacts, the 2
        // passed to the favourites count title below.
        for (User user : new User[] {bob, cy}) {
            server.people().like(user, ada);
            server.people().like(ada, user);
        }

        Host host = Host.signIn(ada.identifier, ada.password);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        // Waiting for Dan makes sure the attendee list has loaded before the drawer is used.
        host.waitFor("the attendees", () -> People.shows(host, "Dan"));
        host.drawerItem(main, R.string.TITLE_FAVS);
        host.waitFor("the favourites", () -> People.shows(host, main.getString(R.string.TITLE_NB_FAVS, 2)));
        assertTrue(People.shows(host, "Bob") && People.shows(host, "Cy") && !People.shows(host, "Dan"));

        People.tapRow(host, R.id.lazy_list_view, "Bob");
        // The fragment's userId is a string, so the server's numeric id is compared as text.
        host.waitFor("Bob's profile", () -> main.currentFragment() instanceof UserProfileFragment
                && ((UserProfileFragment) main.currentFragment()).user.userId.equals(String.valueOf(bob.id)));

        shadowOf(main).clickMenuItem(R.id.action_remove_contact);
        host.waitFor("Bob removed on the server", () -> !server.people().isContact(ada, bob));
        main.onBackPressed();
        // Back must land on the contacts list again, and it must now leave Bob out.
        host.waitFor("the favourites again", () -> main.currentFragment() instanceof ContactsFragment && People.shows(host, "Cy"));
        assertFalse(People.shows(host, "Bob"));
    }
}
