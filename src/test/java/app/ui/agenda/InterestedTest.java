/*
 * Checks that the people interested in a session lead to their profiles. One account stars the
 * keynote and gets a job title, and a second account opens that session. It then taps the
 * interested entry and that person's row, and waits for a profile screen that shows the job title.
 */
package app.ui.agenda;

import app.ui.screens.FollowersFragment;
import app.ui.screens.UserProfileFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.User;

public class InterestedTest extends StandInTest {
    @Test
    public void whoStarredASessionOpensTheirProfile() throws Exception {
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        bob.jobTitle = "Chemist";
        AgendaSteps.seed(server, bob, server.addAccount("ada@example.org", "secret1", "Ada"));
        // The star is added on the server before the session opens, so the interested list already
        // holds this person when the screen loads.
        AgendaSteps.keynote.stars.add(bob.id);
        TopiFragmentActivity main = AgendaSteps.openSession("ada@example.org", "Keynote");
        Host host = AgendaSteps.current;
        host.tap(main.currentFragment().getView(), main.getString(R.string.TITLE_INTERESTED));
        host.waitFor("the interested", () -> main.currentFragment() instanceof FollowersFragment);

        FollowersFragment list = (FollowersFragment) main.currentFragment();
        // The name is only tapped once the adapter exists, because before that there is no row to
        // find.
        host.waitFor("the rows", () -> list.adapter != null);
        host.tap(main.currentFragment().getView(), "Bob");
        host.waitFor("Bob's profile", () -> main.currentFragment() instanceof UserProfileFragment
                && host.texts().contains("Chemist"));
    }
}
