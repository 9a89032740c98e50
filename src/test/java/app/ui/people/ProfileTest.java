package app.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.ui.screens.ChatFragment;
import app.ui.screens.UrlGalleryFragment;
import app.ui.screens.UserProfileFragment;
import org.robolectric.shadows.ShadowDialog;

import server.Event;
import server.User;

import java.io.ByteArrayOutputStream;

public class ProfileTest extends StandInTest {
    /** G2: an attendee's profile: its cards, a like, a private note, ban and allow, the avatar, a chat after a match. */
    @Test
    public void actOnAnAttendee() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        bob.jobTitle = "Chemist";
        bob.aboutMe = "Polymers and coffee";
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        bob.avatar = server.media().put("avatars", String.valueOf(bob.id), photo.toByteArray());
        Event event = server.events().add("DEMO42", "Demo Conference");
        server.events().join(ada, event, false);
        server.events().join(bob, event, false);
        server.people().moderator(event, ada);

        Host[] host = new Host[1];
        TopiFragmentActivity main = People.signIn(host, ada);
        host[0].waitFor("Bob", () -> People.shows(host[0], "Bob"));
        People.row(host[0], "Bob").performClick();
        host[0].waitFor("Bob's cards", () -> People.shows(host[0], "Polymers and coffee"));
        main.currentFragment().getView().findViewById(R.id.avatar).performClick();
        host[0].waitFor("the avatar full screen", () -> main.currentFragment() instanceof UrlGalleryFragment);
        System.out.println("PROBE gallery " + host[0].texts());
        host[0].top().onBackPressed();
        host[0].waitFor("back on the profile", () -> main.currentFragment() instanceof UserProfileFragment);

        View fab = main.currentFragment().getView().findViewById(R.id.avatar_fab);
        fab.performClick();
        host[0].waitFor("the like", () -> server.people().likes(ada, bob));

        People.tap(host[0], main.currentFragment().getView(), main.getString(R.string.ACTION_EDIT));
        System.out.println("PROBE notes " + host[0].texts() + " " + main.currentFragment());
        ((EditText) main.currentFragment().getView().findViewById(R.id.notes)).setText("Met at the poster session");
        People.menu(host[0], R.id.action_save);
        host[0].waitFor("the note kept", () -> server.people().note(ada, "user-" + bob.id) != null);
        assertEquals("Met at the poster session", server.people().note(ada, "user-" + bob.id).contents);
        host[0].waitFor("the note on the profile", () -> People.shows(host[0], "Met at the poster session"));

        People.menu(host[0], R.id.action_ban);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host[0].waitFor("the ban", () -> server.people().banned(bob));
        People.menu(host[0], R.id.action_allow);
        host[0].waitFor("allowed again", () -> !server.people().banned(bob));

        server.people().like(bob, ada);
        host[0].waitFor("the match", () -> People.shows(host[0], "Bob " + main.getString(R.string.FEED_MATCH)));
        main.findViewById(R.id.close).performClick();
        host[0].top().onBackPressed();
        host[0].settle();
        People.row(host[0], "Bob").performClick();
        host[0].waitFor("Bob's profile", () -> main.currentFragment() instanceof UserProfileFragment);
        main.currentFragment().getView().findViewById(R.id.avatar_fab).performClick();
        host[0].waitFor("the chat with Bob", () -> main.currentFragment() instanceof ChatFragment);
        System.out.println("PROBE chat " + host[0].texts());
    }
}
