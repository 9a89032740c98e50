/*
 * Drives a session's questions screen through moderation. The moderator asks a question, approves
 * one that another account sends through the server, and sees that account's vote counted. She
 * then votes herself and deletes a question from the context menu. Each step acts on the UI or on
 * the server, then waits until the other side shows it. `row` finds a question's list row after
 * forcing a layout, and `text` reads that row's up-vote count.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.screens.QuestionsFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.Agenda;
import server.Event;
import server.User;

public class QuestionsTest extends StandInTest {
    /** Ada moderates: she asks, approves Bob's question, votes, and deletes it; Bob's vote reaches her. */
    @Test
    public void askVoteApproveDelete() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = AgendaSteps.seed(server, bob);
        // The test later needs an approve action on the other account's question, so the session
        // is moderated and this account is made moderator of the event and joined to it.
        AgendaSteps.keynote.moderated = true;
        server.people().moderator(expo, ada);
        server.events().join(ada, expo, false);
        TopiFragmentActivity main = AgendaSteps.openSession("ada@example.org", "Keynote");
        Host host = AgendaSteps.current;
        host.tap(main.currentFragment().getView(), main.getString(R.string.TITLE_QUESTIONS));
        host.waitFor("the questions", () -> main.currentFragment() instanceof QuestionsFragment);

        // With no questions yet the list is empty, so the ask action is looked for inside the
        // empty view; the dialog it opens holds the question field.
        host.tap(main.findViewById(R.id.empty), main.getString(R.string.ACTION_ASK_QUESTION));
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.question);
        field.setText("Which compiler first?");
        // IME_ACTION_DONE submits the question as the keyboard's done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitFor("her question", () -> host.texts().contains("Which compiler first?"));
        Agenda.Question hers = AgendaSteps.keynote.questions.get(0);
        // The moderator's own question is stored approved, unlike the one sent through the server
        // just below, which starts unapproved.
        assertTrue(hers.approved);

        Agenda.Question his = server.agenda().ask(bob, AgendaSteps.keynote, "Slides online?", false);
        assertFalse(his.approved);
        host.waitFor("his question to approve", () -> host.texts().contains("Slides online?"));
        host.tap(row(main, "Slides online?"), main.getString(R.string.ACTION_APPROVE));
        // Done only when the server marks it approved and the row no longer shows its approve
        // button.
        host.waitFor("approved", () -> his.approved && !row(main, "Slides online?").findViewById(R.id.approve).isShown());

        server.agenda().vote(bob, hers, true);
        // The other account's single vote must appear as "1" in the up-count of the moderator's
        // question; `row` lays the list out again on each poll, so the count is re-read fresh.
        host.waitFor("Bob's vote", () -> "1".equals(text(row(main, "Which compiler first?"))));
        row(main, "Slides online?").findViewById(R.id.bt_up).performClick();
        host.waitFor("her vote", () -> his.voters.contains(ada.id));

        QuestionsFragment screen = (QuestionsFragment) main.currentFragment();
        row(main, "Slides online?").findViewById(R.id.card_layout).showContextMenu();
        screen.onContextItemSelected(new RoboMenuItem(R.id.action_delete));
        host.waitFor("deleted", () -> !host.texts().contains("Slides online?"));
        // Only the moderator's own question is left after the delete.
        assertEquals(1, AgendaSteps.keynote.questions.size());
    }

    /** The list row showing this question, laid out as a device would. */
    static View row(TopiFragmentActivity main, String question) {
        RecyclerView list = main.currentFragment().getView().findViewById(R.id.recycler_view);
        // A RecyclerView creates no child rows until it is measured and laid out, so it is given a
        // fixed 1080 by 1920 pixel size first; only rows that fit in that area can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.viewWithText(list.getChildAt(i), question) != null) return list.getChildAt(i);
        }
        // A question that is absent, or lies outside the laid-out area, fails the test with its
        // text in the message.
        throw new AssertionError("no question " + question);
    }

    /**
     * Reads the up-vote count shown in a row that `row` returned.
     */
    static String text(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.up_count)).getText().toString();
    }
}
