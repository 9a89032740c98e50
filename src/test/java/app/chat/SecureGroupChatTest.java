/*
 * Checks encrypted group chat with Ada in the app and Bob and Cy as SecureMessengers. Ada's group
 * message must reach the server only as ciphertext, and both members' messengers must read it back
 * through read. Bob then sends his sender key to Ada in a one-to-one DIST message, followed by a
 * group message under that key, which Ada's app must show. The order matters: Ada can only decrypt
 * Bob's group message once she holds his sender key.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import app.beacon.ChatRooms;
import app.cache.crypto.CryptoConfigFile;
import app.cache.crypto.SecureMessenger;
import app.media.Utils;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.GroupSessionBuilder;
import org.whispersystems.libsignal.groups.SenderKeyName;

import java.util.ArrayList;
import java.util.List;

import server.Chat;
import server.User;

public class SecureGroupChatTest extends StandInTest {
    /** A group message goes out under the sender's key and every member reads it; a member's reaches the app. */
    @Test
    public void encryptedGroup() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User cy = server.addAccount("cy@example.org", "secret3", "Cy");
        // Bob creates the group with Ada and Cy as members.
        Chat crew = server.chats().createGroup(bob, "Crew", ada, cy);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2e3f4");
        Host host = Host.signIn("ada@example.org", "secret1");
        // Both other members need registered keys before the room can become serverBacked.
        SecureMessenger bobApp = SecureChatTest.keysOf(server, bob);
        SecureMessenger cyApp = SecureChatTest.keysOf(server, cy);

        Chats.messagesTab(host);
        host.waitFor("the group", () -> host.texts().contains("Crew"));
        host.tap("Crew");
        host.waitFor("every member with keys", () -> ChatRooms.findRoom(crew.id).serverBacked);
        Chats.send(host, "Lunch at one");
        // Cy holds two pushes, Ada's sender key first and then the group message, which is why
        // index 1 is the one checked for plaintext.
        host.waitFor("the sender key and the message for Cy", () -> server.keys().held(cy).size() == 2);
        assertFalse(server.keys().held(cy).get(1)[4].contains("Lunch"));
        // read decrypts every push held for a member. Getting exactly one text back shows that a
        // single callback across those pushes carried the message.
        assertEquals(List.of("Lunch at one"), read(bobApp, server.keys().held(bob)));
        assertEquals(List.of("Lunch at one"), read(cyApp, server.keys().held(cy)));

        int bobDevice = server.keys().deviceOf(bob, Utils.getAndroidId());
        // The sender key is named by the group id and Bob's address, which is his user id as text
        // plus his registered device.
        SenderKeyName bobKey = new SenderKeyName(crew.id, new SignalProtocolAddress(String.valueOf(bob.id), bobDevice));
        JSONObject dist = new JSONObject();
        // The serialized distribution message is base64-encoded into a DIST payload and encrypted
        // one-to-one for Ada, so her app can build Bob's group session.
        bobApp.encryptForDevices(ada.id, dist, new JSONObject().put("type", "DIST").put("groupId", crew.id).put("text",
                CryptoConfigFile.base64Encode(new GroupSessionBuilder(bobApp.senderKeyStore).create(bobKey).serialize())).toString().getBytes("UTF-8"));
        // This must be routed before sendGroup, or Ada would get the group message without the key
        // to read it.
        server.keys().route(bob, bobDevice, dist);
        // create on the same sender-key store has just made Bob's key, so the GroupCipher encrypts
        // with it.
        byte[] message = new GroupCipher(bobApp.senderKeyStore, bobKey).encrypt(
                new JSONObject().put("type", "TEXT").put("text", "See you there").toString().getBytes("UTF-8"));
        server.keys().sendGroup(bob, bobDevice, crew.id, CryptoConfigFile.base64Encode(message));
        host.waitFor("Ada reads Bob", () -> host.texts().contains("See you there"));
    }

    /** What a member's app reads from the pushes the server holds for it. */
    static List<String> read(SecureMessenger app, List<String[]> pushes) {
        List<String> read = new ArrayList<>();
        for (String[] push : pushes) {
            // ENC_MSG pushes go through one-to-one decryption. Every other kind is taken as a
            // group message, which passes field 5 where the one-to-one path passes field 6.
            if (push[0].equals("ENC_MSG")) {
                app.decryptMessage(Long.parseLong(push[1]), Integer.parseInt(push[2]), push[4], push[6], (rcpt, type, text, meta) -> read.add(text));
            } else {
                app.decryptGroupMessage(Long.parseLong(push[1]), Integer.parseInt(push[2]), push[4], push[5], (type, text, meta) -> read.add(text));
            }
        }
        return read;
    }
}
