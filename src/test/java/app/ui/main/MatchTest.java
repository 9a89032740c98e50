package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import app.proto.Story;
import app.ui.screens.ChatFragment;
import app.ui.screens.UserProfileFragment;

import org.junit.Test;

import server.User;

/** A match shows the overlay; its avatar opens the profile, its button the chat. */
public class MatchTest extends StandInTest {
    @Test
    public void matchOverlayOpensProfileAndChat() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User carl = server.addAccount("carl@example.org", "secret3", "Carl");
        User dave = server.addAccount("dave@example.org", "secret4", "Dave");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();

        match(ada, bob);
        String bobMatch = "Bob " + main.getString(R.string.FEED_MATCH);
        host.waitFor("the match with Bob", () -> host.texts().contains(bobMatch));
        main.matchView.findViewById(R.id.avatar).performClick();
        host.settle();
        assertNull(main.matchView);
        assertTrue(main.currentFragment() instanceof UserProfileFragment);
        assertEquals(String.valueOf(bob.id), main.currentFragment().getArguments().getString("user_id"));

        match(ada, carl);
        host.waitFor("the match with Carl", () -> main.matchView != null);
        main.matchView.findViewById(R.id.fab).performClick();
        host.settle();
        assertTrue(main.currentFragment() instanceof ChatFragment);
        assertEquals(String.valueOf(carl.id), main.currentFragment().getArguments().getString("room_id"));

        // in the background there is no screen to show it on (news sent after it count once it was handled)
        host.home();
        match(ada, dave);
        server.news().add(ada, Story.getDefaultInstance());
        host.waitFor("the news after the match", () -> MainSteps.badge(main, R.id.tab_networking).equals("1"));
        assertNull(main.matchView);
    }

    /** Ada had liked the other one; now the other one likes her back. */
    private void match(User ada, User other) {
        server.mainScreen().like(ada, other);
        server.mainScreen().like(other, ada);
    }
}
