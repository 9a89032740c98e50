/*
 * Checks network news about Ada and about a contact, then works with a post opened from the news.
 * Bob likes Ada's photo, and Carol comments on Bob's. Ada opens the news from the drawer and taps
 * the "Bob" link in the first row, which opens Bob's post in an EventDetailFragment. There she
 * waits for its photo, likes it and takes the like back, then opens the comments. She finds
 * Carol's comment and adds her own, and each step is confirmed against the server's post.
 */
package app.ui.wall;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.ui.screens.EventDetailFragment;
import server.User;
import server.WallCommands.Post;

/** Network news about me and my contacts; a news post opened: its photo, like, comment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest extends StandInTest {
    @Test
    public void readNewsOpenPost() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User carol = server.addAccount("carol@example.org", "secret3", "Carol");
        Walls.event(server, ada, bob, carol);
        server.people().like(ada, carol);
        // Ada and Carol like each other. The "Carol commented on the photo of Bob" news relies on
        // this link, since Ada has no part in Bob's post.
        server.people().like(carol, ada);
        Post mine = server.wall().post(ada, Walls.photo(server, ada, Color.BLUE), "");
        Post bobs = server.wall().post(bob, Walls.photo(server, bob, Color.RED), "");
        server.wall().like(bob, mine, true);
        server.wall().comment(carol, bobs, "Great");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();

        host.drawerItem(main, R.string.TITLE_NETWORK_NEWS);
        host.waitFor("my news", () -> Walls.shows(host, "Bob likes your photo")
                && Walls.shows(host, "Carol commented on the photo of Bob"));

        // The like and the comments below land on Bob's post, so the "Bob" link in row 0 is
        // expected to open that post, not Ada's.
        Walls.tapLink(host, main, 0, "Bob");
        assertTrue(main.currentFragment() instanceof EventDetailFragment);
        EventDetailFragment post = (EventDetailFragment) main.currentFragment();
        host.waitFor("Bob's photo", () -> post.pagerAdapter.zoomViews.get(0).getBitmap() != null);
        post.getView().findViewById(R.id.btn_like).performClick();
        host.waitFor("my like", () -> bobs.likers.contains(ada.id));
        post.getView().findViewById(R.id.btn_like).performClick();
        // A second tap on the same button removes the like, leaving Bob's post with no likers.
        host.waitFor("my like taken back", () -> bobs.likers.isEmpty());
        post.getView().findViewById(R.id.btn_comment).performClick();
        host.waitFor("Carol's comment", () -> host.texts().contains("Great"));
        Walls.comment(host, main, "Agreed");
        // Two comments means Carol's "Great" plus Ada's "Agreed"; the post's empty text adds none.
        host.waitFor("my comment", () -> bobs.comments.size() == 2 && host.texts().contains("Agreed"));
    }
}
