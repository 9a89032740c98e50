/*
 * Walks one session's detail screen from end to end. It checks the description, room, speakers and
 * files heading, then stars the session, rates it, registers, unregisters and saves a note. Each
 * action is confirmed on the server's session record rather than only on screen. Last, it goes
 * back to the agenda and checks that the session's row shows the star marker.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import app.ui.screens.AgendaFragment;
import app.ui.screens.EditNotesFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.RateCard;
import com.calmetra.views.RegisterCard;

import org.junit.Test;

import server.User;

public class SessionDetailTest extends StandInTest {
    @Test
    public void readStarRegisterRateAndNote() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        AgendaSteps.seed(server, ada);
        AgendaSteps.keynote.description = "Opening of the expo";
        AgendaSteps.keynote.maxRegistrations = 2;
        AgendaSteps.keynote.file("Slides", "The deck", "http://example.org/slides.pdf", false, "");
        TopiFragmentActivity main = AgendaSteps.openSession("ada@example.org", "Keynote");
        Host host = AgendaSteps.current;
        host.waitFor("the details", () -> host.texts().contains("Opening of the expo"));
        // The message holds every text on screen, so a failure shows what was there instead.
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.List.of("Keynote", "Room A",
                "Grace Hopper", "Alan Turing", "AI", main.getString(R.string.TITLE_FILES))));

        shadowOf(host.top()).clickMenuItem(R.id.action_bookmark_add);
        host.waitFor("the star kept", () -> AgendaSteps.keynote.stars.contains(ada.id));
        RateCard rate = main.currentFragment().getView().findViewById(R.id.rate);
        // Stars are indexed from zero, so tapping index 3 gives a rating of 4, as the wait below
        // checks.
        rate.stars[3].performClick();
        host.waitFor("the rating kept", () -> AgendaSteps.keynote.ratings.get(ada.id) == 4);
        RegisterCard register = main.currentFragment().getView().findViewById(R.id.register);
        // The same first action both registers and, once relabelled, unregisters. Waiting for the
        // unregister text keeps the second click from landing on the old action.
        register.actions.getChildAt(0).performClick();
        host.waitFor("the seat", () -> AgendaSteps.keynote.registered.contains(ada.id));
        host.waitFor("the unregister action", () -> host.texts().contains(main.getString(R.string.ACTION_UNREGISTER)));
        register.actions.getChildAt(0).performClick();
        host.waitFor("the seat given back", () -> !AgendaSteps.keynote.registered.contains(ada.id));

        host.tap(main.currentFragment().getView().findViewById(R.id.notes), main.getString(R.string.ACTION_EDIT));
        host.waitFor("the notes editor", () -> main.currentFragment() instanceof EditNotesFragment);
        ((EditText) main.currentFragment().getView().findViewById(R.id.notes)).setText("Ask about the slides");
        shadowOf(host.top()).clickMenuItem(R.id.action_save);
        // Notes are stored per account under a key made of "session-" and the session id.
        host.waitFor("the note kept", () -> server.people().note(ada, "session-" + AgendaSteps.keynote.id) != null);
        assertEquals("Ask about the slides", server.people().note(ada, "session-" + AgendaSteps.keynote.id).contents);

        // Going back from the detail screen lands on the agenda. The row view is built straight
        // from the adapter to check the star marker set earlier.
        host.top().onBackPressed();
        host.waitFor("the agenda", () -> main.currentFragment() instanceof AgendaFragment);
        View row = AgendaSteps.pageList(main).getAdapter().getView(Host.row(AgendaSteps.pageList(main), "Keynote"), null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.starred).getVisibility());
    }
}
