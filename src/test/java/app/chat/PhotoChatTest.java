/*
 * Checks photo messages in a chat, end to end against the test's server. Bob's red photo is stored
 * and sent to Ada before her app starts. Ada then sees it in the feed, takes a blue photo with the
 * camera, confirms it and sends it, and finally opens Bob's photo full screen. The camera intent
 * is answered by writing a JPEG to the URI the app supplied, so the upload checked later is that
 * picture. Both helpers are reused by SketchChatTest.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.ConfirmPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import server.Chat;
import server.User;

/** A photo taken with the camera, confirmed and sent; Bob's photo seen and opened full screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoChatTest extends StandInTest {
    @Test
    public void sendAndOpenPhotos() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // The name returned by the media store becomes the PIC message's payload, so the app has
        // to fetch the image by that name to show it.
        String photo = server.media().put("photos", String.valueOf(bob.id), jpeg(Color.RED));
        server.chats().send(bob, String.valueOf(ada.id), "PIC", photo);
        // The permission is granted up front so tapping the camera button needs no permission
        // dialog in this run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = Host.warmStart(ada);
        // The photo itself travels through the file at EXTRA_OUTPUT, so the result carries only
        // RESULT_OK and no data.
        host.answer(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
            // the camera app writes its photo where it is asked to
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                    .openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(jpeg(Color.BLUE));
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a write failure is rethrown as an
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        });
        Chats.messagesTab(host);
        // The chat row reads the sender's name with the unread count, one here for Bob's photo.
        host.tap("Bob (1)");
        // The row can be laid out before its image has loaded, so the wait needs the view, its
        // visibility and a drawable.
        host.waitFor("Bob's photo", () -> photo(host, 0) != null && photo(host, 0).isShown()
                && photo(host, 0).getDrawable() != null);

        // This fires the image capture intent answered above, which leads on to the confirm
        // screen.
        host.top().findViewById(R.id.camera_button).performClick();
        host.settle().waitForScreen(ConfirmPhotoActivity.class);
        shadowOf(host.top()).clickMenuItem(R.id.action_send);
        Chat chat = server.chats().direct(ada, bob);
        // Two messages means Bob's seeded photo plus Ada's. Index 1 is hers because it came
        // second.
        host.settle().waitFor("my photo on the server", () -> chat.messages.size() == 2);
        Chat.Message mine = chat.messages.get(1);
        assertEquals("PIC", mine.type);
        // The payload names the upload in the "photos" bucket, so a null here means the image
        // never reached the server.
        assertNotNull("the upload", server.media().get("photos", mine.payload));
        host.waitFor("my photo", () -> photo(host, 1) != null && photo(host, 1).getDrawable() != null);

        photo(host, 0).performClick();
        // The "1 / 2" counter shows that the viewer holds both photos of the chat and opened on
        // Bob's, the first of them.
        host.waitFor("Bob's photo full screen, first of the two", () -> host.texts().contains("1 / 2"));
    }

    /** The photo of the feed's row. */
    static ImageView photo(Host host, int row) {
        // findViewByPosition returns null for a row that is not laid out, so the helper passes
        // null on and callers check for it.
        View view = ((RecyclerView) host.top().findViewById(R.id.messagesFeed)).getLayoutManager().findViewByPosition(row);
        return view == null ? null : view.findViewById(R.id.contents_img);
    }

    static byte[] jpeg(int color) {
        // Each call gives a 40×30 image of one solid colour at JPEG quality 90, so the red and
        // blue photos give different bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
