/*
 * Walks the event wall end to end. It opens the wall from a badged tab and likes and comments on
 * Bob's post. It posts a camera photo with a description and checks the bytes cached for it. It
 * sees Bob's new post arrive live, deletes Ada's own post, then leaves the wall and comes back to
 * find a comment made meanwhile. Rows shift as posts come and go: newest first, so each later step
 * picks its row index from the current order. cached reads the app's image cache file for a URL
 * and gives null while it is missing.
 */
package app.ui.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.ConfirmPhotoActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import app.beacon.PhotoFeed;
import app.cache.bitmap.DefaultImageCache;
import app.media.Utils;
import server.Event;
import server.User;
import server.WallCommands.Post;

/** The event's wall: read, like, comment, post a photo, another's post live, delete mine. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallTest extends StandInTest {
    @Test
    public void readLikeCommentPostDelete() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event summit = Walls.event(server, ada, bob);
        server.people().moderator(summit, ada);
        Post hello = server.wall().post(bob, Walls.photo(server, bob, Color.RED), "Hello from Bob");
        Host host = Host.signIn("ada@example.org", "secret1");
        // The camera answer is set up before the FAB is tapped. The capture that follows writes a
        // blue JPEG into the URI that the app passes in EXTRA_OUTPUT.
        Walls.camera(host, Color.BLUE);
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        // The badge at tab index 1 appears for Bob's unread post while the wall is still closed;
        // it is expected to be gone once the wall is opened.
        host.waitFor("the unread badge", () -> main.tabsFragment.navigationView.badgeViews.get(1) != null);
        Walls.feedTab(host);
        host.waitFor("Bob's post", () -> host.texts().contains("Hello from Bob"));
        assertNull(main.tabsFragment.navigationView.badgeViews.get(1));

        Walls.row(main, 0).findViewById(R.id.btn_like).performClick();
        host.waitFor("my like", () -> hello.likers.contains(ada.id) && Walls.shows(host, "1 like"));

        Walls.row(main, 0).findViewById(R.id.btn_comment).performClick();
        host.waitFor("the comments", () -> host.texts().contains("Hello from Bob"));
        Walls.comment(host, main, "Nice one");
        // Two comments: Bob's post text counts as the first, and "Nice one" is the second.
        host.waitFor("my comment", () -> hello.comments.size() == 2 && host.texts().contains("Nice one"));
        main.onBackPressed();
        host.settle();

        main.fab.performClick();
        // Item 0 of the FAB's dialog is the choice that leads to the camera answer set up above.
        Walls.dialogItem(host, 0);
        ConfirmPhotoActivity confirm = host.waitForScreen(ConfirmPhotoActivity.class);
        confirm.description.performClick();
        AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(R.id.descr)).setText("Blue sky");
        describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        shadowOf(confirm).clickMenuItem(R.id.action_send);
        host.settle().waitForScreen(TopiFragmentActivity.class);
        host.waitFor("my post", () -> server.wall().posts(summit).size() == 2 && Walls.rows(main) == 2
                && host.texts().contains("Blue sky"));
        // Index 0 is Ada's new post, since the newest post comes first.
        Post mine = server.wall().posts(summit).get(0);
        String url = Utils.getPhotoUrl(mine.photo);
        byte[] sent = server.media().get("photos", mine.photo);
        // The cache file is compared with the media store's stored bytes. A match shows that the
        // app fetched the photo from the media host and kept it unchanged. cached returns null
        // until the file exists, which keeps the wait going.
        host.waitFor("my photo from the media host", () -> Arrays.equals(sent, cached(url)));

        server.wall().post(bob, Walls.photo(server, bob, Color.GREEN), "Live from Bob");
        // Bob's live post takes row 0, which moves Ada's post to row 1 and Bob's first post to row
        // 2.
        host.waitFor("Bob's new post", () -> Walls.rows(main) == 3 && main.findViewById(R.id.new_stories).isShown());

        Walls.row(main, 1).showContextMenu();
        main.currentFragment().onContextItemSelected(new RoboMenuItem(R.id.action_delete));
        // The check covers both the list and the server, so the count below reads the server only
        // after the delete is done.
        host.waitFor("my post deleted", () -> Walls.rows(main) == 2 && server.wall().post(mine.id) == null);
        assertEquals(2, server.wall().posts(summit).size());

        // away from the wall (the app has its unsubscribe_wall reply, the cursor) and back: what changed meanwhile comes in
        long cursor = PhotoFeed.instance.cursor;
        main.tabsFragment.navigationView.findViewById(R.id.tab_chats).performClick();
        // A new cursor value shows that the app has handled leaving the wall. Bob's comment is
        // sent only after that, so it happens while Ada is away.
        host.waitFor("the wall left", () -> PhotoFeed.instance.cursor != cursor);
        server.wall().comment(bob, hello, "See you at lunch");
        Walls.feedTab(host);
        // After the delete, row 0 is Bob's live post and row 1 is "Hello from Bob", where the new
        // comment is expected.
        host.waitFor("Bob's comment", () -> Walls.rows(main) == 2 && Walls.rowShows(main, 1, "See you at lunch"));
    }

    /** The bytes the app keeps for this URL, or null. */
    private static byte[] cached(String url) {
        // A missing or unreadable file gives null instead of an exception, so a waitFor loop can
        // keep checking until the file is written.
        try {
            return Files.readAllBytes(Paths.get(DefaultImageCache.getFilePath(url)));
        } catch (IOException e) {
            return null;
        }
    }
}
