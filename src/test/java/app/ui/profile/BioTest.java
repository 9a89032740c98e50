/*
 * Edits the bio card as Ada and checks both the server's account and the screen's texts. A first
 * save sets job title and about me. A second save with about me emptied must clear it on the
 * server and remove its text from the screen.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.NoTabsFragmentActivity;

import org.junit.Test;

import server.User;

/** The bio card's editor saves job title and about me to the server and shows them. */
public class BioTest extends StandInTest {
    @Test
    public void editBio() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        NoTabsFragmentActivity screen = Profiles.openProfile(host);

        host.tap(screen.findViewById(R.id.bio_card), "Edit");
        ((EditText) screen.findViewById(R.id.job_title)).setText("Analyst");
        ((EditText) screen.findViewById(R.id.about_me)).setText("Notes on the engine");
        Profiles.menu(host, R.id.action_save);

        // The wait is on about me alone, so the job title is checked right after it.
        host.waitFor("the saved bio", () -> "Notes on the engine".equals(ada.aboutMe));
        assertEquals("Analyst", ada.jobTitle);
        assertTrue(host.texts().containsAll(java.util.List.of("Analyst", "Notes on the engine")));

        // an emptied about me leaves the card
        host.tap(screen.findViewById(R.id.bio_card), "Edit");
        ((EditText) screen.findViewById(R.id.about_me)).setText("");
        Profiles.menu(host, R.id.action_save);
        host.waitFor("the cleared bio", () -> ada.aboutMe.isEmpty());
        assertFalse(host.texts().contains("Notes on the engine"));
    }
}
