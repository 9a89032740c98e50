/*
 * Walks through a moderator's actions on one attendee's profile. Bob is seeded with a job title,
 * an about text, a social handle and an avatar, and Ada is made moderator of a shared event. From
 * Bob's profile the test checks the cards, the social link's intent, the full-screen avatar, a
 * like, a private note, ban and allow, and then a match. After the match, the same avatar button
 * opens a chat instead of liking, and the contact is removed. Each step waits for the fragment
 * shown or for server state.
 */
package app.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.AccountsCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.ui.screens.ChatFragment;
import app.ui.screens.UrlGalleryFragment;
import app.ui.screens.UserProfileFragment;

import server.Event;
import server.User;

import java.io.ByteArrayOutputStream;

public class ProfileTest extends StandInTest {
    /** An attendee's profile: cards, social link, avatar, like, private note, ban and allow, chat and remove after a match. */
    @Test
    public void actOnAnAttendee() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        bob.jobTitle = "Chemist";
        bob.aboutMe = "Polymers and coffee";
        // The "TW" handle is what the networks card's first child links to; the assertion below
        // expects the URL built from it.
        bob.networks.put("TW", "bobchem");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // The avatar is stored in the media store under "avatars" and Bob's id, so the profile has
        // an image to open full screen.
        bob.avatar = server.media().put("avatars", String.valueOf(bob.id), photo.toByteArray());
        Event event = server.events().add("DEMO42", "Demo Conference");
        server.events().join(ada, event, false);
        server.events().join(bob, event, false);
        // As moderator, Ada must see the ban item on Bob's profile, which the assertion below
        // requires.
        server.people().moderator(event, ada);

        Host host = Host.signIn(ada.identifier, ada.password);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.waitFor("Bob", () -> People.shows(host, "Bob"));
        People.row(host, "Bob").performClick();
        host.waitFor("Bob's cards", () -> People.shows(host, "Chemist") && People.shows(host, "Polymers and coffee"));
        ((AccountsCard) main.findViewById(R.id.networks_card)).networks.getChildAt(0).performClick();
        // Settling lets the click's intent reach host.outside before the last one is read.
        assertEquals("https://twitter.com/bobchem", host.settle().outside.get(host.outside.size() - 1).getDataString());
        main.currentFragment().getView().findViewById(R.id.avatar).performClick();
        host.waitFor("the avatar full screen", () -> main.currentFragment() instanceof UrlGalleryFragment);
        host.top().onBackPressed();
        host.waitFor("back on the profile", () -> main.currentFragment() instanceof UserProfileFragment);

        // Before a match this button likes Bob; after the match further down, the same button
        // opens the chat.
        main.findViewById(R.id.avatar_fab).performClick();
        host.waitFor("the like", () -> server.people().likes(ada, bob));

        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_EDIT));
        ((EditText) main.findViewById(R.id.notes)).setText("Met at the poster session");
        People.menu(host, R.id.action_save);
        host.waitFor("the note on the profile", () -> main.currentFragment() instanceof UserProfileFragment
                && People.shows(host, "Met at the poster session"));
        // The note is stored under "user-" plus Bob's id and can reach the server after the
        // profile already shows it, so there is a separate wait.
        host.waitFor("the note saved", () -> server.people().note(ada, "user-" + bob.id) != null);
        assertEquals("Met at the poster session", server.people().note(ada, "user-" + bob.id).contents);

        assertTrue(main.currentFragment().optionsMenu.findItem(R.id.action_ban).isVisible());
        People.menu(host, R.id.action_ban);
        // button1 is the dialog's positive button, which confirms the ban.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.waitFor("the ban", () -> server.people().banned(bob));
        // Once Bob is banned the menu offers allow, which lifts the ban on the server.
        People.menu(host, R.id.action_allow);
        host.waitFor("allowed again", () -> !server.people().banned(bob));

        // Bob's like back, on top of Ada's earlier one, makes a match, which shows as "Bob " plus
        // FEED_MATCH.
        server.people().like(bob, ada);
        host.waitFor("the match", () -> People.shows(host, "Bob " + main.getString(R.string.FEED_MATCH)));
        // Closing the match view and going back returns to the attendee list; settling comes
        // before Bob's row is searched for.
        main.findViewById(R.id.close).performClick();
        host.top().onBackPressed();
        host.settle();
        People.row(host, "Bob").performClick();
        host.waitFor("Bob's profile", () -> main.currentFragment() instanceof UserProfileFragment);
        main.findViewById(R.id.avatar_fab).performClick();
        host.waitFor("the chat with Bob", () -> main.currentFragment() instanceof ChatFragment);
        host.top().onBackPressed();
        host.waitFor("back on the profile", () -> main.currentFragment() instanceof UserProfileFragment);
        // Frames pass before the menu pick so the profile's menu is in place, as PollSteps.menu
        // also does.
        host.frames(48);
        People.menu(host, R.id.action_remove_contact);
        host.waitFor("Bob no longer a contact", () -> !server.people().isContact(ada, bob));
    }
}
