/*
 * Encrypts and sends one group message whenever the handler receives a message. The incoming
 * Message is ignored, and every input comes from the constructor fields. The handler wraps type,
 * text and the optional metaData in a JSON plaintext and encrypts it with the libsignal group
 * cipher for this device's sender key in the group. It then posts the URL-safe Base64 ciphertext,
 * the group id and seq to the send_enc_group_msg endpoint, passing callback for the reply. On a
 * missing sender key session, an encoding error or a JSON error, the stack trace is printed and
 * nothing is sent.
 */
package app.cache.crypto;

import android.os.Handler;
import android.os.Message;

import app.net.ApiClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.NoSessionException;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.SenderKeyName;

public class GroupMessageHandler extends Handler {

    public final SecureMessenger client;
    public final String type;
    public final String text;
    public final JSONObject metaData;
    public final String groupId;
    public final long seq;
    public final Handler callback;

    public GroupMessageHandler(SecureMessenger client, String type, String text, JSONObject metaData, String groupId, long seq, Handler callback) {
        this.client = client;
        this.type = type;
        this.text = text;
        this.metaData = metaData;
        this.groupId = groupId;
        this.seq = seq;
        this.callback = callback;
    }


    @Override
    public void handleMessage(Message message) {
        try {
            JSONObject plaintext = new JSONObject();
            plaintext.put("type", type);
            plaintext.put("text", text);
            if (metaData != null) {
                plaintext.put("metaData", metaData);
            }

            // The sender key is identified by the group id together with this client's user id as
            // a decimal string and its device id, and it is read from client.senderKeyStore.
            SenderKeyName groupSenderId = new SenderKeyName(groupId, new SignalProtocolAddress(String.valueOf(client.userId), client.deviceId));
            JSONObject payload = new JSONObject();
            payload.put("groupId", groupId);
            GroupCipher cipher = new GroupCipher(client.senderKeyStore, groupSenderId);

            byte[] ciphertext = new byte[0];
            try {
                ciphertext = cipher.encrypt(plaintext.toString().getBytes("UTF-8"));
            } catch (NoSessionException e) {
                e.printStackTrace();
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }

            // URL-safe Base64 keeps '+' and '/' out of the ciphertext before the payload is
            // URL-encoded into the query string alongside seq.
            payload.put("message", CryptoConfigFile.base64Encode(ciphertext));

            // send off the ciphertext
            ApiClient.ApiClient.send(ApiClient.ApiClient.buildUrl("send_enc_group_msg?payload=", ApiClient.ApiClient.encodeParam(payload.toString()), "&seq=", seq), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
