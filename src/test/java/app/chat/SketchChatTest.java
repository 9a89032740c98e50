/*
 * Checks sketch messages. Ada opens her chat with Bob, picks the sketch item from the attachment
 * sheet, draws one stroke on the sketch screen's surface and sends it. The sketch must be uploaded
 * as a CRK message and then shown in the feed through the same image view PhotoChatTest.photo
 * reads.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.CrokiActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Chat;
import server.User;

/** A sketch drawn and sent from the attachment sheet. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchChatTest extends StandInTest {
    @Test
    public void drawAndSend() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // Bob's message gives Ada the "Bob (1)" chat row to tap.
        server.chats().send(bob, String.valueOf(ada.id), "TEXT", "Draw me the way");
        Host host = Host.warmStart(ada);
        Chats.messagesTab(host);
        host.tap("Bob (1)");

        host.top().findViewById(R.id.link_button).performClick();
        host.settle();
        // The attachment sheet is a dialog, so it is reached through the latest dialog rather than
        // the activity's views.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.sketch).performClick();
        CrokiActivity croki = host.settle().waitForScreen(CrokiActivity.class);
        View surface = croki.findViewById(R.id.surface);
        long t = SystemClock.uptimeMillis();
        // All three events share one down time, so they form a single gesture from (20,20) to
        // (120,90), lifted 20 ms after the press.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        shadowOf(croki).clickMenuItem(R.id.action_send);

        Chat chat = server.chats().direct(ada, bob);
        host.waitFor("the sketch on the server", () -> chat.messages.size() == 2);
        // The sketch is uploaded to the same "photos" bucket as a photo, but its message type is
        // CRK rather than PIC.
        assertEquals("CRK", chat.messages.get(1).type);
        assertNotNull("the upload", server.media().get("photos", chat.messages.get(1).payload));
        // Row 1 is Ada's sketch, after Bob's text in row 0.
        host.waitFor("the sketch in the feed", () -> PhotoChatTest.photo(host, 1) != null
                && PhotoChatTest.photo(host, 1).getDrawable() != null);
    }
}
