/*
 * Checks encrypted one-to-one chat. Ada signs in through the app, while Bob is played by a
 * SecureMessenger built in the test, whose keys keysOf registers on the server. Ada's message must
 * reach the server only as ciphertext that Bob's messenger can decrypt. Bob's encrypted reply,
 * routed back, must appear in Ada's app, and the safety number on the security screen must match
 * Bob's. SecureGroupChatTest reuses keysOf.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.TextView;

import app.beacon.ChatRooms;
import app.cache.crypto.RegisterKeysTask;
import app.cache.crypto.SecureMessenger;
import app.media.Utils;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.SecurityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import server.User;

public class SecureChatTest extends StandInTest {
    /** Keys registered on sign-in, a 1:1 chat both ways in ciphertext, the same safety number. */
    @Test
    public void encryptedChat() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // A plain message from Bob puts the chat in Ada's list before any keys exist.
        server.chats().send(bob, String.valueOf(ada.id), "TEXT", "Hi Ada");
        // The id is fixed before sign-in. Bob's messenger runs in the same application, so the
        // lookup of Bob's device further down uses this same id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2e3f4");
        Host host = Host.signIn("ada@example.org", "secret1");
        // Bob's keys go up after Ada's sign-in has started. Her app only needs his bundle when the
        // room opens.
        SecureMessenger bobApp = keysOf(server, bob);
        // A device number above zero means the server has Ada's keys for this device.
        host.waitFor("Ada's keys registered", () -> server.keys().deviceOf(ada, Utils.getAndroidId()) > 0);
        Chats.messagesTab(host);
        host.waitFor("the chat with Bob", () -> host.texts().contains("Hi Ada"));
        host.tap("Hi Ada");
        // The room turns serverBacked once a session with Bob exists, so sending only starts after
        // that.
        host.waitFor("a session from Bob's bundle", () -> ChatRooms.findRoom(String.valueOf(bob.id)).serverBacked);
        Chats.send(host, "Meet at noon");
        // held(bob) is the list of pushes queued for Bob. Exactly one means a single encrypted
        // message for his one device.
        host.waitFor("the ciphertext for Bob", () -> server.keys().held(bob).size() == 1);
        String[] push = server.keys().held(bob).get(0);
        // Field 4 is the body that Bob decrypts below, and it must not contain the plaintext.
        assertFalse(push[4].contains("noon"));
        // The only message is still Bob's seeded one, so the encrypted send left no plaintext copy
        // in the chat's history.
        assertEquals(1, server.chats().direct(ada, bob).messages.size());

        List<String> read = new ArrayList<>();
        // The text arrives through a callback, so the test waits for it rather than asserting at
        // once.
        bobApp.decryptMessage(ada.id, Integer.parseInt(push[2]), push[4], push[6], (rcpt, type, text, meta) -> read.add(text));
        host.waitFor("Bob reads it", () -> read.contains("Meet at noon"));
        JSONObject reply = new JSONObject();
        // The reply is encrypted for Ada's devices into the JSON object, then routed as if from
        // Bob's registered device.
        bobApp.encryptForDevices(ada.id, reply, new JSONObject().put("rcptId", ada.id).put("type", "TEXT")
                .put("text", "Noon it is").toString().getBytes("UTF-8"));
        server.keys().route(bob, server.keys().deviceOf(bob, Utils.getAndroidId()), reply);
        host.waitFor("Ada reads Bob's reply", () -> host.texts().contains("Noon it is"));

        shadowOf(host.top()).clickMenuItem(R.id.action_security);
        host.waitForScreen(SecurityActivity.class);
        String shown = ((TextView) host.top().findViewById(R.id.fingerprint)).getText().toString();
        // The screen groups the digits with spaces, so they are removed before comparing with
        // Bob's own computation.
        assertEquals(bobApp.getSafetyNumber(ada.id), shown.replace(" ", ""));
    }

    /** The other user's app: its own key stores, its keys registered as its sign-in would. */
    static SecureMessenger keysOf(StandInServer server, User user) throws Exception {
        // Each user id gets its own messenger, so Bob and Cy keep key stores apart from Ada's and
        // from each other's.
        SecureMessenger messenger = new SecureMessenger(RuntimeEnvironment.getApplication(), user.id);
        RegisterKeysTask task = new RegisterKeysTask(messenger);
        // doInBackground runs synchronously on the test thread, so the payload is filled before it
        // is registered.
        task.doInBackground();
        server.keys().register(user, task.payload.toString());
        return messenger;
    }
}
