/*
 * Follows one post's comments from the reader's side. Bob's post text counts as the first comment,
 * so the counter goes from "1 comment" to "2 comments" after Ada writes. A comment Bob sends
 * through the server then shows up without any action by Ada. Deleting Ada's own comment through
 * the row's context menu leaves two rows and the server's list as "Hello", "Thanks Ada".
 */
package app.ui.wall;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import server.Event;
import server.User;
import server.WallCommands.Post;

/** The comments on a post: read, write, another's arriving live, delete mine. */
public class CommentsTest extends StandInTest {
    @Test
    public void readWriteDelete() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event summit = Walls.event(server, ada, bob);
        server.people().moderator(summit, ada);
        Post hello = server.wall().post(bob, Walls.photo(server, bob, Color.RED), "Hello");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = Walls.feedTab(host);
        // Exactly one row is expected: Bob's post is the wall's only item.
        host.waitFor("Bob's post", () -> Walls.rows(main) == 1);

        Walls.row(main, 0).findViewById(R.id.btn_comment).performClick();
        host.waitFor("the comments", () -> host.texts().containsAll(List.of("1 comment", "Bob", "Hello")));
        Walls.comment(host, main, "Hi Bob");
        host.waitFor("mine", () -> host.texts().containsAll(List.of("2 comments", "Hi Bob")));
        server.wall().comment(bob, hello, "Thanks Ada");
        // Three rows: Bob's "Hello" at 0, "Hi Bob" at 1 and "Thanks Ada" at 2. This is why row 1
        // is the one deleted below.
        host.waitFor("Bob's answer", () -> Walls.rows(main) == 3 && host.texts().contains("Thanks Ada"));

        // The row's context menu is opened first. The delete item is then handed straight to the
        // fragment, since no real menu is drawn to tap.
        Walls.row(main, 1).showContextMenu();
        main.currentFragment().onContextItemSelected(new RoboMenuItem(R.id.action_delete));
        // The wait covers both the screen and the server's list, so the assertion below reads
        // hello.comments only after the delete has reached the server.
        host.waitFor("mine deleted", () -> Walls.rows(main) == 2 && host.texts().contains("2 comments")
                && hello.comments.size() == 2);
        assertEquals(List.of("Hello", "Thanks Ada"), List.of(hello.comments.get(0).getText(), hello.comments.get(1).getText()));
    }
}
