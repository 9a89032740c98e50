/*
 * Checks that signing in registers the messaging token with the server. It then checks that each
 * push type in the table produces a notification with the expected title and text. A 96 by 96 PNG
 * is stored as one sender's avatar, so the test can check which notifications carry a large icon.
 * Each row is sent and delivered alone, and its notification is awaited before the next. Finally
 * it reads the builder kept for the direct chat to check its sound, vibration and inline reply
 * action.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.User;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class PushNotificationsTest extends StandInTest {
    @Test
    public void tokenRegisteredThenEachTypeShowsItsNotification() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. The bytes are stored under
        // "avatars" keyed by the sender's id, and the returned value becomes his avatar.
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        bob.avatar = server.media().put("avatars", String.valueOf(bob.id), photo.toByteArray());
        Host host = Host.signIn("ada@example.org", "secret1");
        host.waitFor("the push token", () -> server.pushes().token(ada) != null);
        // The server must hold exactly the token the messaging library handed out.
        assertEquals(FirebaseInstanceId.token, server.pushes().token(ada));

        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the sound setting is in place before any message push is
        // handled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_messages_sound", true).commit();
        host.home();
        // title, text, from Bob (with his avatar) or not, data
        String[][] pushes = {
                {"Bob", app.getString(R.string.FEED_NEW_FRIEND), "Bob", "type", "1"},
                {"Bob", app.getString(R.string.FEED_PRIVATE_GROUP), "Bob", "type", "2", "id", "PG-1"},
                {"Bob", "hello", "Bob", "type", "4", "text", "Bob: hello"},
                {"Bob", app.getString(R.string.FEED_FAVORITED), "Bob", "type", "5"},
                {"Bob", app.getString(R.string.FEED_PROFILE_VISITED), "Bob", "type", "6"},
                {"DevConf", "Doors open", "", "type", "8", "message", "Doors open", "event_name", "DevConf"},
                {"DevConf", "New photos", "", "type", "9", "message", "New photos", "event_name", "DevConf"},
                {"DevConf", "Vote now", "", "type", "10", "id", "7", "message", "Vote now", "event_name", "DevConf"},
                {"Bob", app.getString(R.string.FEED_MATCH), "Bob", "type", "11"},
                {"Calmetra", app.getString(R.string.FEED_LIKED), "", "type", "12"},
                {"Bob", "likes your photo", "Bob", "type", "13", "news_nickname_1", "Bob", "news_item_type", "1"},
                {"Bob", "commented on your new profile picture", "Bob", "type", "14", "news_nickname_1", "Bob", "news_item_type", "4"},
                {"Calmetra", "Bob asked you for a meeting (30 min)", "", "type", "16", "id", "mr_3", "nickname", "Bob", "duration", "30 min"},
                {"Calmetra", "Bob confirmed the meeting", "", "type", "17", "id", "mr_3", "nickname", "Bob"},
                {"Calmetra", "Bob canceled the meeting", "", "type", "18", "nickname", "Bob"},
        };
        for (String[] push : pushes) {
            // Column 2 is only a flag. A non-empty value sends the push from the account with the
            // avatar, and an empty one sends it with no sender.
            boolean fromBob = !push[2].isEmpty();
            // Columns 3 onward are the key/value pairs of the push data; for the first row that is
            // just "type", "1".
            assertTrue(server.pushes().send(ada, fromBob ? bob : null, Arrays.copyOfRange(push, 3, push.length)));
            Pushes.deliver(server, ada, host);
            // Column 4, the type value, labels a failure. A large icon must appear exactly when
            // the push came from the account with the avatar.
            assertEquals(push[4], fromBob, Pushes.waitFor(host, push[0], push[1]).getLargeIcon() != null);
        }
        // There are fifteen rows, so fifteen notifications must be shown: none replaced another.
        assertEquals(pushes.length, Pushes.shown().size());
        // The messages settings (sound on, vibration off) with the chat's own sound and an inline
        // reply. From API 26 on, the notification channel decides sound and vibration instead.
        PushNotifier.AppNotificationBuilder chat = PushNotifier.INSTANCE.notificationsByTag.get(String.valueOf(bob.id));
        // Direct-message builders are kept under the sender's id as text.
        assertEquals(R.raw.snd_msg_received, chat.soundResId);
        assertFalse(chat.vibrateEnabled);
        // The first action must carry one remote input, the field an inline reply fills.
        assertEquals(1, chat.mActions.get(0).getRemoteInputs().length);
    }
}
