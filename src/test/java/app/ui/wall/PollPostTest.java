/*
 * Checks that a poll placed on the wall shows its question and that the vote button opens the poll
 * screen with the question and both answers.
 */
package app.ui.wall;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import java.util.List;

import app.ui.screens.PollFragment;
import server.Event;
import server.PollCommands.Poll;
import server.User;

/** A poll on the wall: its vote button opens the poll. */
public class PollPostTest extends StandInTest {
    @Test
    public void voteOpensThePoll() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event summit = Walls.event(server, ada);
        Poll lunch = server.polls().poll(summit, "Lunch at noon?", "Yes", "No");
        // Creating the poll is not enough on its own; it is put on the event's wall separately, by
        // its id and question.
        server.wall().addPoll(summit, lunch.id, lunch.question);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = Walls.feedTab(host);
        host.waitFor("the poll on the wall", () -> host.texts().contains("Lunch at noon?"));

        Walls.row(main, 0).findViewById(R.id.vote_button).performClick();
        host.waitFor("the poll", () -> main.currentFragment() instanceof PollFragment
                && host.texts().containsAll(List.of("Lunch at noon?", "Yes", "No")));
    }
}
