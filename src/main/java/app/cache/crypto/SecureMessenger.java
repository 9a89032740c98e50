/*
 * Wraps libsignal for one user. Keys and sessions are kept in a per-user config file through the
 * store objects. Pairwise sessions are built from server device bundles, one-to-one messages are
 * encrypted for every device with a session of the recipient and of the user, and incoming
 * messages are decrypted. Group messaging uses sender keys: GroupInfoHandler fills deviceId and
 * groupCache, and sendGroupMessage fetches missing bundles if needed, sends the sender-key
 * distribution through pairwise sessions, then drops the cache entry. An incoming pairwise message
 * of type DIST installs a sender's key so decryptGroupMessage can read that sender's group
 * messages. Ciphertexts travel as a type letter followed by base64.
 */
package app.cache.crypto;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import app.notify.AppManager;
import app.beacon.ProfileRegistry;
import app.chat.messages.Message2;
import app.media.Utils;
import app.net.ApiClient;
import app.mint.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.DuplicateMessageException;
import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.InvalidMessageException;
import org.whispersystems.libsignal.InvalidVersionException;
import org.whispersystems.libsignal.LegacyMessageException;
import org.whispersystems.libsignal.NoSessionException;
import org.whispersystems.libsignal.SessionBuilder;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.UntrustedIdentityException;
import org.whispersystems.libsignal.ecc.DjbECPublicKey;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.GroupSessionBuilder;
import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SenderKeyDistributionMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.libsignal.state.PreKeyBundle;
import org.whispersystems.libsignal.state.PreKeyRecord;

public class SecureMessenger {
    /**
     * The user whose keys this instance holds; getInstance replaces the instance when the
     * signed-in profile's id differs from this.
     */
    public final long userId;
    /**
     * Every key store below is built on this one file, so they all share the same per-user data.
     * isChatSecure, setChatSecure and storeGroupChecksum also edit it directly with load, modify
     * and save.
     */
    public final CryptoConfigFile store;
    public final SessionStore sessionStore;
    public final SenderKeyStore senderKeyStore;
    public final IdentityKeyStore identityKeyStore;
    public final PreKeyStore preKeyStore;
    public final SignedPreKeyStore signedPreKeyStore;
    /**
     * Maps a group id to its last reported membership. GroupInfoHandler fills it, sendGroupMessage
     * reads it, and the entry is removed once a distribution message has gone out. A group with no
     * entry therefore sends without redistributing its key.
     */
    public Map<String, GroupMembership> groupCache = new HashMap<>();

    public final static char[] HEX_DIGITS = "0123456789012345".toCharArray();
    /**
     * Size of the safety-number buffer. A libsignal DjbECPublicKey serializes to 33 bytes, one
     * type byte plus 32 key bytes, and xorInto throws if a key is longer than this.
     */
    public static int KEY_LENGTH = 33;
    /**
     * Only this many leading bytes of the buffer are shown, as two characters each, so a safety
     * number is 60 characters long.
     */
    public static int DIGEST_LENGTH = 30;
    /**
     * This device's id as last reported through GroupInfoHandler. It stays 0 until then, and
     * sendDistributionMessage uses it in the sender address of the group key.
     */
    public int deviceId;
    public static SecureMessenger instance = null;

    /**
     * Returns one shared instance, rebuilt whenever the current profile's numeric id differs from
     * the cached instance's userId, so a previous user's stores are not reused.
     */
    public static SecureMessenger getInstance() {
        long currentUserId = ProfileRegistry.selfProfile.numericId;

        if (instance == null || instance.userId != currentUserId) {
            instance = new SecureMessenger(AppManager.instance.context, currentUserId);
        }

        return instance;
    }

    public SecureMessenger(Context context, long userId) {
        this.userId = userId;

        store = new CryptoConfigFile(context, userId);
        identityKeyStore = new IdentityKeyStore(store);
        sessionStore = new SessionStore(store);
        preKeyStore = new PreKeyStore(store);
        signedPreKeyStore = new SignedPreKeyStore(store);
        senderKeyStore = new SenderKeyStore(store);
    }

    public static SessionStore getSessionStore(SecureMessenger messenger) {
        return messenger.sessionStore;
    }

    public static SignedPreKeyStore getSignedPreKeyStore(SecureMessenger messenger) {
        return messenger.signedPreKeyStore;
    }

    public static SenderKeyStore getSenderKeyStore(SecureMessenger messenger) {
        return messenger.senderKeyStore;
    }

    /**
     * Looks the id up in the stored secureChats list by exact string match. A store without that
     * list makes getJSONArray throw; the exception is caught, so the answer is false.
     */
    public boolean isChatSecure(String otherUserId) {
        AppUtils.logDebugTagged("CryptoHelper", "isChatSecure, " + otherUserId);

        JSONObject data = store.load();

        try {
            JSONArray chats = data.getJSONArray("secureChats");
            for (int i = 0; i < chats.length(); i++) {
                if (chats.getString(i).equals(otherUserId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Appends the id and saves the whole file. Presence is not checked, so repeated calls store
     * the id again, which isChatSecure still reads as true.
     */
    public void setChatSecure(String otherUserId) {
        AppUtils.logDebugTagged("CryptoHelper", "setChatSecure, " + otherUserId);

        JSONObject data = store.load();

        try {
            // nothing else creates the list, so the first call does
            if (!data.has("secureChats")) {
                data.put("secureChats", new JSONArray());
            }
            JSONArray chats = data.getJSONArray("secureChats");
            chats.put(otherUserId);
            store.save(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generates count new one-time pre-keys and uploads their public halves. Generation runs on a
     * background thread, and onPostExecute sends the request on the main thread.
     */
    public void uploadPreKeys(final int count) {
        new AsyncTask<Void, Void, Void>() {
            public JSONObject keys;

            @Override
            protected Void doInBackground(Void... params) {
                keys = new JSONObject();
                try {
                    keys.put("deviceUUID", Utils.getAndroidId());
                    JSONObject preKeysJson = new JSONObject();

                    // The store generates and keeps the private halves. Only a map from pre-key id
                    // to base64 public key goes into the upload, beside this device's Android id.
                    List<PreKeyRecord> preKeys = preKeyStore.generatePreKeys(count);
                    for (PreKeyRecord preKey : preKeys) {
                        String id = String.valueOf(preKey.getId());
                        DjbECPublicKey publicKey = (DjbECPublicKey) preKey.getKeyPair().getPublicKey();
                        preKeysJson.put(id, CryptoConfigFile.base64Encode(publicKey.serialize()));
                    }
                    keys.put("preKeys", preKeysJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The payload is URL-encoded and sent as the d query parameter of
                // register_pre_keys, with no response handler.
                if (keys == null) {
                    return;
                }
                // upload our pre-keys
                ApiClient.instance.request(ApiClient.instance.join(new Object[]{"register_pre_keys?d=",
                        ApiClient.instance.urlEncode(keys.toString())}), null);
            }
        }.execute();
    }

    /**
     * Asks the server about the user's devices, passing the ids that already have sessions.
     * DeviceInfoHandler then stores each returned device bundle, deletes the session for each
     * deleted id and reports to the callback.
     */
    public void syncDevices(long userId, SendCallback callback) {
        final List<Integer> devices = sessionStore.getSubDeviceSessions(String.valueOf(userId));
        ApiClient.instance.getDevices(userId, devices, new DeviceInfoHandler(userId, callback, devices));
    }

    /**
     * Drops the sessions with every device of the user. The callback, if any, is told that no
     * device is left.
     */
    public void removeUserDevices(long userId, SendCallback callback) {
        sessionStore.deleteAllSessions(String.valueOf(userId));
        if (callback != null) {
            callback.onSynced(false);
        }
    }

    /**
     * Builds the number from the XOR of this user's identity key, every stored identity under this
     * user's id, and every stored identity under the recipient's id. XOR ignores order, so the
     * result does not depend on the order the stores return keys, and a key that appears twice
     * cancels itself out.
     */
    public String getSafetyNumber(long recipient) {
        byte[] result = new byte[KEY_LENGTH];
        xorInto(result, identityKeyStore.getIdentityKeyPair().getPublicKey().serialize());

        for (IdentityKey identityKey : sessionStore.getAllIdentities(String.valueOf(userId))) {
            DjbECPublicKey pubKey = (DjbECPublicKey) identityKey.getPublicKey();
            xorInto(result, pubKey.serialize());
        }

        for (IdentityKey identityKey : sessionStore.getAllIdentities(String.valueOf(recipient))) {
            DjbECPublicKey pubKey = (DjbECPublicKey) identityKey.getPublicKey();
            xorInto(result, pubKey.serialize());
        }

        char[] hexChars = new char[DIGEST_LENGTH * 2];
        // Each byte becomes two characters picked by its high and low nibble. For example, byte
        // 0xA7 gives v = 167, v >> 4 = 10 and v & 0x0F = 7, which are the two HEX_DIGITS indexes.
        for (int j = 0; j < DIGEST_LENGTH; j++) {
            int v = result[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * XORs key into result byte by byte from index 0. Bytes of result past key's length are left
     * unchanged, and a key longer than result throws ArrayIndexOutOfBoundsException. The & 0xFF
     * does not change the low eight bits, which are all the byte keeps.
     */
    public static void xorInto(byte[] result, byte[] key) {
        for (int i = 0; i < key.length; i++) {
            result[i] ^= key[i] & 0xFF;
        }
    }

    /**
     * Response handler for syncDevices. It holds the session device list captured before the
     * request, so the result counts devices already known plus devices returned.
     */
    private class DeviceInfoHandler extends Handler {
        private long recipient;
        private SendCallback callback;
        private final List<Integer> devices;

        public DeviceInfoHandler(long recipient, SendCallback callback, List<Integer> devices) {
            this.recipient = recipient;
            this.callback = callback;
            this.devices = devices;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The reply is read as a JSON string from msg.obj. If it fails to parse, nothing
                // is stored and the callback is not called.
                JSONObject body = new JSONObject((String) msg.obj);
                int deviceCount = 0;

                if (body.has("devices")) {
                    JSONArray devices = body.getJSONArray("devices");
                    // deviceCount starts at the number of devices returned and drops by one for
                    // each entry storeDevice rejects with a JSONException. Key errors that
                    // storeDevice catches itself still count as stored.
                    deviceCount = devices.length();

                    for (int i  = 0; i < devices.length(); i++) {
                        try {
                            storeDevice(devices.getJSONObject(i), recipient);
                        } catch (JSONException e) {
                            deviceCount--;
                            e.printStackTrace();
                        }
                    }
                }

                // Deletions are applied after additions, so an id in both lists ends with no
                // session.
                if (body.has("deletedDeviceIds")) {
                    JSONArray deletedIds = body.getJSONArray("deletedDeviceIds");
                    int len = deletedIds.length();
                    for (int i = 0; i < len; i++) {
                        sessionStore.deleteSession(new SignalProtocolAddress(String.valueOf(recipient), deletedIds.getInt(i)));
                    }
                }

                if (callback != null) {
                    // Here devices is the field, the session list from before the request, not the
                    // JSON array above. Example: 1 known session plus a reply of 2 devices, one
                    // failing, and 1 deleted id gives 1 + 1 > 0, so true; deletions do not lower
                    // the count.
                    callback.onSynced(devices.size() + deviceCount > 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * members maps a user id string to a JSON array of that user's device ids, as read by
     * sendGroupMessage and sendDistributionMessage. checksum is persisted through
     * storeGroupChecksum after the distribution goes out. The class is non-static, so it is
     * created through an instance.
     */
    public class GroupMembership {
        public JSONObject members;
        public long checksum;
    }

    /**
     * Installs a sender key from another member so decryptGroupMessage can later decrypt that
     * sender's messages in this group. The key is stored under group id plus sender id and device,
     * so each sender device needs its own distribution. The text is URL-safe base64 without line
     * breaks; invalid messages are logged and dropped.
     */
    public void processDistributionMessage(String groupId, long senderId, int deviceId, String text) {
        AppUtils.logDebugTagged("CryptoHelper", "Received distribution message for group " + groupId + " from user ID " +
        senderId + ", device " + deviceId);

        GroupSessionBuilder builder = new GroupSessionBuilder(senderKeyStore);
        SenderKeyName senderKeyName = new SenderKeyName(groupId, new SignalProtocolAddress(String.valueOf(senderId), deviceId));

        try {
            SenderKeyDistributionMessage msg = new SenderKeyDistributionMessage(Base64.decode(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));

            AppUtils.logDebugTagged("CryptoHelper", "ID " + msg.getId());
            AppUtils.logDebugTagged("CryptoHelper", "Iteration " + msg.getIteration());
            AppUtils.logDebugTagged("CryptoHelper", "SignatureKey " + Utils.bytesToHex(((DjbECPublicKey) msg.getSignatureKey()).serialize()));

            builder.process(senderKeyName, msg);
        } catch (LegacyMessageException | InvalidMessageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets this device's sender key for the group, creating it if the store has none, and wraps it
     * in a DIST JSON. That JSON is encrypted separately for every listed member device through its
     * pairwise session, and all copies go out in one call.
     */
    public final void sendDistributionMessage(String groupId, JSONObject members, long checksum,
                                              Handler callback) {
        GroupSessionBuilder builder = new GroupSessionBuilder(senderKeyStore);
        SenderKeyName senderKeyName = new SenderKeyName(groupId, new SignalProtocolAddress(String.valueOf(userId), deviceId));
        SenderKeyDistributionMessage senderKey = builder.create(senderKeyName);

        JSONObject json = new JSONObject();
        try {
            json.put("type", "DIST");
            json.put("groupId", groupId);
            json.put("text", CryptoConfigFile.base64Encode(senderKey.serialize()));

            byte[] plainText = json.toString().getBytes("UTF-8");

            JSONObject deviceMessages = new JSONObject();
            // A user with an empty device array gets no entry. Example: members {"5":[1,2],"9":[]}
            // yields {"5":{"1":…,"2":…}}.
            Iterator<String> ids = members.keys();

            while (ids.hasNext()) {
                String recipientId = ids.next();
                JSONArray recipientDeviceIds = members.getJSONArray(recipientId);
                if (recipientDeviceIds.length() > 0) {
                    JSONObject deviceKeys = new JSONObject();
                    for (int i = 0; i < recipientDeviceIds.length(); i++) {
                        int recipientDeviceId = recipientDeviceIds.getInt(i);

                        SessionCipher cipher = new SessionCipher(sessionStore, preKeyStore, signedPreKeyStore,
                                identityKeyStore, new SignalProtocolAddress(String.valueOf(recipientId), recipientDeviceId));

                        CiphertextMessage cipherText;
                        try {
                            cipherText = cipher.encrypt(plainText);
                        } catch (UntrustedIdentityException e) {
                            e.printStackTrace();
                            // A device whose identity is not trusted is skipped and never receives
                            // the key; the other devices still do.
                            continue;
                        }

                        // the message type is sent as a letter in front of the body
                        char type = (char) (cipherText.getType() + 0x41);
                        // With libsignal's type values, a pre-key message (3) gets the prefix 'D'
                        // and a normal message (2) gets 'C'; decryptMessage reads this letter
                        // back.
                        String body = CryptoConfigFile.base64Encode(cipherText.serialize());
                        deviceKeys.put(String.valueOf(recipientDeviceId), type + body);
                    }
                    deviceMessages.put(recipientId, deviceKeys);
                }
            }

            // The reply is not inspected. On any response the checksum is persisted, the cached
            // membership is dropped, and callback gets a message with what 0 and no object.
            ApiClient.instance.mess(deviceMessages, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    storeGroupChecksum(groupId, checksum);
                    // Once the entry is removed, later sendGroupMessage calls for this group skip
                    // redistribution until GroupInfoHandler caches a membership again.
                    groupCache.remove(groupId);

                    callback.sendMessage(Message.obtain(callback, 0, null));
                }
            }, false);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and callback is never notified.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts with the sender key stored for this group and sender device, which
     * processDistributionMessage must have installed earlier. The callback runs on the calling
     * thread with the payload's type, text and optional metaData. Any failure is logged and the
     * callback is not called.
     */
    public void decryptGroupMessage(long senderId, int senderDeviceId, String text, String groupId,
                                    ReceiveCallback callback) {
        SenderKeyName senderKeyName = new SenderKeyName(groupId,
                new SignalProtocolAddress(String.valueOf(senderId), senderDeviceId));
        GroupCipher cipher = new GroupCipher(senderKeyStore, senderKeyName);

        try {
            byte[] plainTextBytes = cipher.decrypt(Base64.decode(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
            JSONObject jsonObject = new JSONObject(new String(plainTextBytes, "UTF-8"));

            AppUtils.logDebugTagged("CryptoHelper", "Received encrypted group message: " + jsonObject.toString());

            JSONObject metaData = null;
            if (jsonObject.has("metaData")) {
                metaData = jsonObject.getJSONObject("metaData");
            }

            callback.onReceive(jsonObject.getString("type"), jsonObject.getString("text"), metaData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (LegacyMessageException | DuplicateMessageException | InvalidMessageException | NoSessionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void decryptMessage(long senderId, int senderDeviceId, String text, String identityKey,
                               final MessageListener listener) {
        // The first character encodes the libsignal message type as 'A' plus the type, so 'D'
        // gives 3, a pre-key message. text must be non-empty; an empty string throws before any
        // catch.
        int messageType = text.charAt(0) - 0x41;

        // a pre-key message without a session carries the sender's identity key, save it first
        if (messageType == 3 && !sessionStore.containsSession(new SignalProtocolAddress(String.valueOf(senderId),
                senderDeviceId))) {
            try {
                // The URL-safe base64 identity key is saved before the cipher is built, so it is
                // already in the store when the pre-key message is decrypted.
                identityKeyStore.saveIdentity(new SignalProtocolAddress(String.valueOf(senderId), senderDeviceId),
                        new IdentityKey(Base64.decode(identityKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE), 0));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }

        SessionCipher cipher = new SessionCipher(sessionStore,
                preKeyStore, signedPreKeyStore, identityKeyStore,
                new SignalProtocolAddress(String.valueOf(senderId), senderDeviceId));

        try {
            // Strips the type letter; the rest is the base64 body written by encryptForDevices or
            // sendDistributionMessage.
            byte[] body = CryptoConfigFile.base64Decode(text.substring(1));
            byte[] plainTextBytes;

            // Only type 3 is parsed as a pre-key message. Any other letter is treated as a normal
            // message, and the SignalMessage constructor rejects bytes that are not one.
            if (text.charAt(0) - 0x41 == 3) {
                PreKeySignalMessage incomingMessage = new PreKeySignalMessage(body);
                plainTextBytes = cipher.decrypt(incomingMessage);
            }
            else {
                SignalMessage incomingMessage = new SignalMessage(body);
                plainTextBytes = cipher.decrypt(incomingMessage);
            }

            JSONObject jsonObject = new JSONObject(new String(plainTextBytes, "UTF-8"));

            AppUtils.logDebugTagged("CryptoHelper", "Received encrypted message: " + jsonObject.toString());

            // A DIST payload carries a group sender key, not chat content, so it is installed and
            // the listener is not called.
            if (jsonObject.getString("type").equals("DIST")) {
                processDistributionMessage(jsonObject.getString("groupId"), senderId,
                        senderDeviceId, jsonObject.getString("text"));
                return;
            }

            final JSONObject metaData = jsonObject.has("metaData") ? jsonObject.getJSONObject("metaData") : null;
            // The listener runs later, on the main thread. rcptId is the recipient the sender put
            // in the payload. For copies sent to the sender's other devices, that is the original
            // recipient rather than this user.
            AppManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onMessage(jsonObject.getLong("rcptId"), jsonObject.getString("type"),
                                jsonObject.getString("text"), metaData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (DuplicateMessageException | LegacyMessageException | InvalidMessageException | InvalidKeyException | InvalidKeyIdException | InvalidVersionException | JSONException | UnsupportedEncodingException | NoSessionException | UntrustedIdentityException e) {
            // Any decryption or parse failure is only logged, and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * Sends a group message. Without a cached membership, the GroupMessageHandler is messaged at
     * once. With one, the sender key is first distributed to every member device, after fetching
     * bundles for devices lacking a session, and the handler is messaged when that send completes.
     */
    public void sendGroupMessage(String groupId, Message2 message, Handler callback) {
        String type = message.getTypeName();
        String text = message.toString();
        JSONObject metaData = message.getJson();
        long checksum = message.getSequenceNumber();

        Handler messageHandler = new GroupMessageHandler(this, type, text, metaData, groupId, checksum, callback);

        GroupMembership membership = groupCache.get(groupId);
        if (membership == null) {
            messageHandler.sendMessage(Message.obtain(messageHandler, 0, null));
        } else {
            // collect the member devices we have no session with yet
            JSONObject missingSessions = new JSONObject();
            Iterator<String> keys = membership.members.keys();
            boolean allSessionsExist = true;
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    JSONArray subKeys = membership.members.getJSONArray(key);
                    JSONArray failedSubKeys = new JSONArray();
                    for (int i = 0; i < subKeys.length(); i++) {
                        int subKeyId = subKeys.getInt(i);
                        if (!sessionStore.containsSession(new SignalProtocolAddress(key, subKeyId))) {
                            failedSubKeys.put(subKeyId);
                        }
                    }
                    // Example: members {"5":[1,2]} with a session only for device 1 of user 5
                    // gives missingSessions {"5":[2]} and allSessionsExist false.
                    if (failedSubKeys.length() > 0) {
                        missingSessions.put(key, failedSubKeys);
                        allSessionsExist = false;
                    }
                } catch (JSONException e) {
                    // A user whose entry is not an array of ints is logged and skipped and does
                    // not block the send.
                    e.printStackTrace();
                }
            }

            if (allSessionsExist) {
                sendDistributionMessage(groupId, membership.members, membership.checksum, messageHandler);
            } else {
                // GroupMembersHandler stores the returned bundles and then distributes, so both
                // branches end in sendDistributionMessage with messageHandler.
                ApiClient.instance.getMissingDevices(missingSessions,
                        new GroupMembersHandler(this, groupId, membership, messageHandler));
            }
        }
    }

    /**
     * Encrypts one message for every device with a session of the recipient and of this user, then
     * hands the per-user map to ApiClient with the message's sequence number. Example: recipient 7
     * with sessions on devices 1 and 2, and an own device 3 with a session, gives
     * {"7":{"1":…,"2":…},"<own id>":{"3":…}}.
     */
    public void encryptAndSend(long rcptId, Message2 message, final Handler callback) {
        String type = message.getTypeName();
        String text = message.toString();
        JSONObject metaData = message.getJson();
        long checksum = message.getSequenceNumber();

        JSONObject json = new JSONObject();
        try {
            json.put("rcptId", rcptId);
            json.put("type", type);
            json.put("text", text);
            if (metaData != null) {
                json.put("metaData", metaData);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the JSON built so far is still encrypted and sent.
            e.printStackTrace();
        }

        JSONObject log = new JSONObject();

            try {
                final byte[] plainTextBytes = json.toString().getBytes("UTF-8");

                encryptForDevices(rcptId, log, plainTextBytes);

                // encrypt for our other devices
                encryptForDevices(userId, log, plainTextBytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        // If no device has a session, log is empty and the empty map is still passed on.
        ApiClient.instance.mess(log, checksum, callback, true);
    }

    /**
     * Adds to json one entry keyed by recipientId, mapping each device id with a session to its
     * type letter plus base64 ciphertext. Each encrypt advances that device's session, so the same
     * plaintext yields different ciphertexts. Untrusted devices are skipped, and a user with no
     * encryptable device adds no entry.
     */
    public final void encryptForDevices(long recipientId, JSONObject json, byte[] plainTextBytes) {
        try {
            JSONObject keys = new JSONObject();
            List<Integer> devices = sessionStore.getSubDeviceSessions(String.valueOf(recipientId));
            for (int deviceId : devices) {
                SessionCipher cipher = new SessionCipher(sessionStore, preKeyStore, signedPreKeyStore,
                        identityKeyStore, new SignalProtocolAddress(String.valueOf(recipientId), deviceId));

                CiphertextMessage outgoingMessage;
                try {
                    outgoingMessage = cipher.encrypt(plainTextBytes);
                } catch (UntrustedIdentityException e) {
                    e.printStackTrace();
                    continue;
                }
                char type = (char) (outgoingMessage.getType() + 0x41);
                String body = CryptoConfigFile.base64Encode(outgoingMessage.serialize());
                keys.put(String.valueOf(deviceId), type + body);
            }

            if (keys.length() > 0) {
                json.put(String.valueOf(recipientId), keys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a per-group map of membership checksums in the store file, creating the map on first
     * use; an existing value for the group is overwritten.
     */
    public final void storeGroupChecksum(String groupId, long checksum) {
        try {
            JSONObject json = store.load();
            JSONObject groupMembershipChecksums;
            if (json.has("groupMembersChecksums")) {
                groupMembershipChecksums = json.getJSONObject("groupMembersChecksums");
            }
            else {
                groupMembershipChecksums = new JSONObject();
            }

            groupMembershipChecksums.put(groupId, checksum);
            json.put("groupMembersChecksums", groupMembershipChecksums);
            store.save(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a pairwise session with one device from its server bundle: id, registrationId,
     * identity, preKey with id and key, and signedPreKey with id, key and sig. A missing field
     * throws JSONException to the caller, which skips that device. An invalid or untrusted key is
     * logged here, and no new session is made.
     */
    public final void storeDevice(JSONObject device, long userId) throws JSONException {
        // store all the values of the device in the response
        int recipientDeviceId = device.getInt("id");
        JSONObject preKey = device.getJSONObject("preKey");
        JSONObject signedPreKey = device.getJSONObject("signedPreKey");

        SessionBuilder builder = new SessionBuilder(sessionStore, preKeyStore,
                signedPreKeyStore, identityKeyStore, new SignalProtocolAddress(String.valueOf(userId), recipientDeviceId));
        try {
            // The identity is saved before the bundle is processed, so it is already in the store
            // when SessionBuilder checks it.
            IdentityKey recipientIdentityKeyPub = new IdentityKey(CryptoConfigFile.base64Decode(device.getString("identity")), 0);

            // save the device's identity key
            identityKeyStore.saveIdentity(new SignalProtocolAddress(String.valueOf(userId), recipientDeviceId),
                    recipientIdentityKeyPub);

            // process the device's pre-key bundle
            builder.process(new PreKeyBundle(device.getInt("registrationId"),
                    recipientDeviceId, preKey.getInt("id"),
                    AppUtils.decodePoint(CryptoConfigFile.base64Decode(preKey.getString("key")), 0),
                    signedPreKey.getInt("id"),
                    AppUtils.decodePoint(CryptoConfigFile.base64Decode(signedPreKey.getString("key")), 0),
                    CryptoConfigFile.base64Decode(signedPreKey.getString("sig")),
                    recipientIdentityKeyPub));
        } catch (InvalidKeyException | UntrustedIdentityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by decryptGroupMessage with the decrypted type and text; metaData is null when the
     * payload has none.
     */
    public interface ReceiveCallback {
        void onReceive(String type, String text, JSONObject metaData);
    }

    /**
     * Called on the main thread by decryptMessage; the first argument is the payload's rcptId.
     */
    public interface MessageListener {
        void onMessage(long recipient, String type, String text, JSONObject message);
    }

    /**
     * DeviceInfoHandler passes true when any device is known after a sync, and removeUserDevices
     * passes false.
     */
    public interface SendCallback {
        void onSynced(boolean secure);
    }

    /**
     * Receives the group's secure flag from GroupInfoHandler, or false if the reply could not be
     * read.
     */
    public interface SecureStateCallback {
        void onSecureState(boolean secure);
    }
}
