package app.cache.crypto;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import app.notify.AppManager;
import app.beacon.ProfileRegistry;
import app.cache.beacon.messages.ChatMessage;
import app.media.Utils;
import app.net.ApiClient;
import app.mint.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import k.d.a.l_2;
import k.d.a.m;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureMessenger {
    public final long userId;
    public final CryptoConfigFile store;
    public final SessionStore preKeyStore;
    public final SenderKeyStore identityStore;
    public final IdentityKeyStore sessionStore;
    public final PreKeyStore signedPreKeyStore;
    public final SignedPreKeyStore senderKeyStore;
    public Map<String, GroupMembership> groupCache = new HashMap<>();

    public final static char[] HEX_DIGITS = "0123456789012345".toCharArray();
    public static int KEY_LENGTH = 33;
    public static int DIGEST_LENGTH = 30;
    public int deviceId;
    public static SecureMessenger instance = null;

    public static SecureMessenger getInstance() {
        long currentUserId = ProfileRegistry.selfProfile.userId;

        if (instance == null || instance.userId != currentUserId) {
            instance = new SecureMessenger(AppManager.instance.context, currentUserId);
        }

        return instance;
    }

    public SecureMessenger(Context context, long userId) {
        this.userId = userId;

        store = new CryptoConfigFile(context, userId);
        sessionStore = new IdentityKeyStore(store);
        preKeyStore = new SessionStore(store);
        signedPreKeyStore = new PreKeyStore(store);
        senderKeyStore = new SignedPreKeyStore(store);
        identityStore = new SenderKeyStore(store);
    }

    public boolean isSecure(String otherUserId) {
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

    public void setSecure(String otherUserId) {
        AppUtils.logDebugTagged("CryptoHelper", "setChatSecure, " + otherUserId);

        JSONObject data = store.load();

        try {
            JSONArray chats = data.getJSONArray("secureChats");
            chats.put(otherUserId);
            store.save(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadPreKeys(final int count) {
        new AsyncTask<Void, Void, Void>() {
            public JSONObject keys;

            @Override
            protected Void doInBackground(Void... params) {
                keys = new JSONObject();
                try {
                    keys.put("deviceUUID", Utils.getAndroidId());
                    JSONObject preKeysJson = new JSONObject();

                    List<k.d.a.t.c_2> preKeys = signedPreKeyStore.a(count);
                    for (k.d.a.t.c_2 preKey : preKeys) {
                        String id = String.valueOf(preKey.a());
                        k.d.a.o.b_2 publicKey = (k.d.a.o.b_2) preKey.b().a;
                        preKeysJson.put(id, CryptoConfigFile.base64Encode(publicKey.a()));
                    }
                    keys.put("preKeys", preKeysJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (keys == null) {
                    return;
                }
                // upload our pre-keys
                ApiClient.instance.request(ApiClient.instance.join(new Object[]{"register_pre_keys?d=",
                        ApiClient.instance.urlEncode(keys.toString())}), null);
            }
        }.execute();
    }

    public void syncDevices(long userId, SendCallback callback) {
        final List<Integer> devices = preKeyStore.b(String.valueOf(userId));
        ApiClient.instance.getDevices(userId, devices, new DeviceInfoHandler(userId, callback, devices));
    }

    public String getSafetyNumber(long recipient) {
        byte[] result = new byte[KEY_LENGTH];
        xorInto(result, sessionStore.a().a.a());

        for (k.d.a.c_2 identityKey : preKeyStore.a(String.valueOf(userId))) {
            k.d.a.o.b_2 pubKey = (k.d.a.o.b_2) identityKey.a;
            xorInto(result, pubKey.a());
        }

        for (k.d.a.c_2 identityKey : preKeyStore.a(String.valueOf(recipient))) {
            k.d.a.o.b_2 pubKey = (k.d.a.o.b_2) identityKey.a;
            xorInto(result, pubKey.a());
        }

        char[] hexChars = new char[DIGEST_LENGTH * 2];
        for (int j = 0; j < DIGEST_LENGTH; j++) {
            int v = result[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }

        return new String(hexChars);
    }

    public static void xorInto(byte[] result, byte[] key) {
        for (int i = 0; i < key.length; i++) {
            result[i] ^= key[i] & 0xFF;
        }
    }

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
                JSONObject body = new JSONObject((String) msg.obj);
                int deviceCount = 0;

                if (body.has("devices")) {
                    JSONArray devices = body.getJSONArray("devices");
                    deviceCount = devices.length();

                    for (int i  = 0; i < deviceCount; i++) {
                        storeDevice(devices.getJSONObject(i), recipient);
                    }
                }

                if (body.has("deletedDeviceIds")) {
                    JSONArray deletedIds = body.getJSONArray("deletedDeviceIds");
                    int len = deletedIds.length();
                    for (int i = 0; i < len; i++) {
                        preKeyStore.b(new m(String.valueOf(recipient), deletedIds.getInt(i)));
                    }
                }

                if (callback != null) {
                    callback.onSynced(devices.size() + deviceCount > 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class GroupMembership {
        public JSONObject members;
        public long checksum;
    }

    public void processDistributionMessage(String groupId, long senderId, int deviceId, String text) {
        AppUtils.logDebugTagged("CryptoHelper", "Received distribution message for group " + groupId + " from user ID " +
        senderId + ", device " + deviceId);

        k.d.a.p.b_2 builder = new k.d.a.p.b_2(identityStore);
        k.d.a.p.c_2 senderKeyName = new k.d.a.p.c_2(groupId, new m(String.valueOf(senderId), deviceId));

        try {
            k.d.a.r.c_2 msg = new k.d.a.r.c_2(Base64.decode(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));

            AppUtils.logDebugTagged("CryptoHelper", "ID " + msg.a);
            AppUtils.logDebugTagged("CryptoHelper", "Iteration " + msg.b);
            AppUtils.logDebugTagged("CryptoHelper", "SignatureKey " + Utils.bytesToHex(((k.d.a.o.b_2) msg.d).a()));

            builder.a(senderKeyName, msg);
        } catch (k.d.a.i_2 | k.d.a.g_2 e) {
            e.printStackTrace();
        }
    }

    public final void sendDistributionMessage(String groupId, JSONObject members, long checksum,
                                              Handler callback) {
        k.d.a.p.b_2 builder = new k.d.a.p.b_2(identityStore);
        k.d.a.p.c_2 senderKeyName = new k.d.a.p.c_2(groupId, new m(String.valueOf(userId), deviceId));
        k.d.a.r.c_2 senderKey = builder.a(senderKeyName);

        JSONObject json = new JSONObject();
        try {
            json.put("type", "DIST");
            json.put("groupId", groupId);
            json.put("text", CryptoConfigFile.base64Encode(senderKey.e));

            byte[] plainText = json.toString().getBytes("UTF-8");

            JSONObject deviceMessages = new JSONObject();
            Iterator<String> ids = members.keys();

            while (ids.hasNext()) {
                String recipientId = ids.next();
                JSONArray recipientDeviceIds = members.getJSONArray(recipientId);
                if (recipientDeviceIds.length() > 0) {
                    JSONObject deviceKeys = new JSONObject();
                    for (int i = 0; i < recipientDeviceIds.length(); i++) {
                        int recipientDeviceId = recipientDeviceIds.getInt(i);

                        l_2 cipher = new l_2(preKeyStore, signedPreKeyStore, senderKeyStore,
                                sessionStore, new m(String.valueOf(recipientId), recipientDeviceId));

                        k.d.a.r.a_2 cipherText = cipher.a(plainText);

                        // the message type is sent as a letter in front of the body
                        char type = (char) (cipherText.a() + 0x41);
                        String body = CryptoConfigFile.base64Encode(cipherText.serialize());
                        deviceKeys.put(String.valueOf(recipientDeviceId), type + body);
                    }
                    deviceMessages.put(recipientId, deviceKeys);
                }
            }

            ApiClient.instance.mess(deviceMessages, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    storeGroupChecksum(groupId, checksum);
                    groupCache.remove(groupId);

                    callback.sendMessage(Message.obtain(callback, 0, null));
                }
            }, false);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (k.d.a.n e) {
            e.printStackTrace();
        }
    }

    public void decryptGroupMessage(long senderId, int senderDeviceId, String text, String groupId,
                                    ReceiveCallback callback) {
        k.d.a.p.c_2 senderKeyName = new k.d.a.p.c_2(groupId,
                new m(String.valueOf(senderId), senderDeviceId));
        k.d.a.p.a_2 cipher = new k.d.a.p.a_2(identityStore, senderKeyName);

        try {
            byte[] plainTextBytes = cipher.a(Base64.decode(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
            JSONObject jsonObject = new JSONObject(new String(plainTextBytes, "UTF-8"));

            AppUtils.logDebugTagged("CryptoHelper", "Received encrypted group message: " + jsonObject.toString());

            JSONObject metaData = null;
            if (jsonObject.has("metaData")) {
                metaData = jsonObject.getJSONObject("metaData");
            }

            callback.onReceive(jsonObject.getString("type"), jsonObject.getString("text"), metaData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (k.d.a.i_2 | k.d.a.b_2 | k.d.a.g_2 | k.d.a.j_2 e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void decryptMessage(long senderId, int senderDeviceId, String text, String identityKey,
                               final MessageListener listener) {
        int messageType = text.charAt(0) - 0x41;

        // a pre-key message without a session carries the sender's identity key, save it first
        if (messageType == 3 && !preKeyStore.a(new m(String.valueOf(senderId),
                senderDeviceId))) {
            try {
                sessionStore.a(new m(String.valueOf(senderId), senderDeviceId),
                        new k.d.a.c_2(Base64.decode(identityKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE), 0));
            } catch (k.d.a.e_2 e) {
                e.printStackTrace();
            }
        }

        l_2 cipher = new l_2(preKeyStore,
                signedPreKeyStore, senderKeyStore, sessionStore,
                new m(String.valueOf(senderId), senderDeviceId));

        try {
            byte[] body = CryptoConfigFile.base64Decode(text.substring(1));
            byte[] plainTextBytes;

            if (text.charAt(0) - 0x41 == 3) {
                k.d.a.r.b_2 incomingMessage = new k.d.a.r.b_2(body);
                plainTextBytes = cipher.a(incomingMessage);
            }
            else {
                k.d.a.r.d_2 incomingMessage = new k.d.a.r.d_2(body);
                plainTextBytes = cipher.a(incomingMessage);
            }

            JSONObject jsonObject = new JSONObject(new String(plainTextBytes, "UTF-8"));

            AppUtils.logDebugTagged("CryptoHelper", "Received encrypted message: " + jsonObject.toString());

            if (jsonObject.getString("type").equals("DIST")) {
                processDistributionMessage(jsonObject.getString("groupId"), senderId,
                        senderDeviceId, jsonObject.getString("text"));
                return;
            }

            final JSONObject metaData = jsonObject.has("metaData") ? jsonObject.getJSONObject("metaData") : null;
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
        } catch (k.d.a.b_2 | k.d.a.i_2 | k.d.a.g_2 | k.d.a.e_2 | k.d.a.f_2 | k.d.a.h_2 | JSONException | UnsupportedEncodingException | k.d.a.j_2 | k.d.a.n e) {
            e.printStackTrace();
        }
    }

    public void sendGroupMessage(String groupId, ChatMessage message, Handler callback) {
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
                        if (!preKeyStore.a(new m(key, subKeyId))) {
                            failedSubKeys.put(subKeyId);
                        }
                    }
                    if (failedSubKeys.length() > 0) {
                        missingSessions.put(key, failedSubKeys);
                        allSessionsExist = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (allSessionsExist) {
                sendDistributionMessage(groupId, membership.members, membership.checksum, messageHandler);
            } else {
                ApiClient.instance.getMissingDevices(missingSessions,
                        new GroupMembersHandler(this, groupId, membership, messageHandler));
            }
        }
    }

    public void encryptAndSend(long rcptId, ChatMessage message, final Handler callback) {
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

        ApiClient.instance.mess(log, checksum, callback, true);
    }

    public final void encryptForDevices(long recipientId, JSONObject json, byte[] plainTextBytes) {
        try {
            JSONObject keys = new JSONObject();
            List<Integer> devices = preKeyStore.b(String.valueOf(recipientId));
            for (int deviceId : devices) {
                l_2 cipher = new l_2(preKeyStore, signedPreKeyStore, senderKeyStore,
                        sessionStore, new m(String.valueOf(recipientId), deviceId));

                k.d.a.r.a_2 outgoingMessage = cipher.a(plainTextBytes);
                char type = (char) (outgoingMessage.a() + 0x41);
                String body = CryptoConfigFile.base64Encode(outgoingMessage.serialize());
                keys.put(String.valueOf(deviceId), type + body);
            }

            if (keys.length() > 0) {
                json.put(String.valueOf(recipientId), keys);
            }
        } catch (JSONException | k.d.a.n e) {
            e.printStackTrace();
        }
    }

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

    public final void storeDevice(JSONObject device, long userId) throws JSONException {
        // store all the values of the device in the response
        int recipientDeviceId = device.getInt("id");
        JSONObject preKey = device.getJSONObject("preKey");
        JSONObject signedPreKey = device.getJSONObject("signedPreKey");

        k.d.a.k_2 builder = new k.d.a.k_2(preKeyStore, signedPreKeyStore,
                senderKeyStore, sessionStore, new m(String.valueOf(userId), recipientDeviceId));
        try {
            k.d.a.c_2 recipientIdentityKeyPub = new k.d.a.c_2(CryptoConfigFile.base64Decode(device.getString("identity")), 0);

            // save the device's identity key
            sessionStore.a(new m(String.valueOf(userId), recipientDeviceId),
                    recipientIdentityKeyPub);

            // process the device's pre-key bundle
            builder.a(new k.d.a.t.b_2(device.getInt("registrationId"),
                    recipientDeviceId, preKey.getInt("id"),
                    AppUtils.parsePublicKey(CryptoConfigFile.base64Decode(preKey.getString("key")), 0),
                    signedPreKey.getInt("id"),
                    AppUtils.parsePublicKey(CryptoConfigFile.base64Decode(signedPreKey.getString("key")), 0),
                    CryptoConfigFile.base64Decode(signedPreKey.getString("sig")),
                    recipientIdentityKeyPub));
        } catch (k.d.a.e_2 | k.d.a.n e) {
            e.printStackTrace();
        }
    }

    public interface ReceiveCallback {
        void onReceive(String type, String text, JSONObject metaData);
    }

    public interface MessageListener {
        void onMessage(long recipient, String type, String text, JSONObject message);
    }

    public interface SendCallback {
        void onSynced(boolean secure);
    }

    public interface SecureStateCallback {
        void onSecureState(boolean secure);
    }
}
