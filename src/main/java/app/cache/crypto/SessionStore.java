/*
 * Keeps libsignal session records for each remote address in the sessions section of the shared
 * CryptoConfigFile document, nested first by address name and then by decimal device ID. Each call
 * loads the whole document, and writers save it back after changing one entry. ensureSessions
 * creates the section; until it runs, writes and lookups find no section and only log the
 * JSONException. getSubDeviceSessions and getAllIdentities walk every device entry stored under
 * one name.
 */
package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.state.SessionRecord;
import org.whispersystems.libsignal.state.SessionState;
import org.whispersystems.libsignal.state.StorageProtos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This stores currently open sessions with other devices or users.
 *
 * Structure: {
 *   "sessions": {
 *     "destination_uuid": {
 *       "deviceID": base64-encoded session
 *     }
 *   }
 * }
 */
public class SessionStore implements org.whispersystems.libsignal.state.SessionStore {

  public final CryptoConfigFile store;

  public SessionStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiSessionStore", "TopiSessionStore constructor");

    this.store = store;
  }

  /**
   * Looks up sessions[address.getName()][String.valueOf(address.getDeviceId())]. When that entry is absent or
   * undecodable, it returns a newly constructed record rather than null.
   */
  public synchronized SessionRecord loadSession(SignalProtocolAddress address) {
    AppUtils.logDebugTagged("TopiSessionStore", "loadSession");

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(address.getName());
      String record = recipient.getString(String.valueOf(address.getDeviceId()));
      // The stored string is decoded from base64 and parsed as a full SessionRecord; a parse
      // failure falls through to a new record.
      return new SessionRecord(CryptoConfigFile.base64Decode(record));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return new SessionRecord();
  }

  public synchronized List<Integer> getSubDeviceSessions(String recipientId) {
    AppUtils.logDebugTagged("TopiSessionStore", "getSubDeviceSessions");

    List<Integer> deviceIds = new LinkedList<>();
    JSONObject data = store.load();

    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(recipientId);

      Iterator<String> keys = recipient.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        // Device IDs are parsed back from the string keys, so a session stored under key "2" is
        // reported as 2. An unknown name gives an empty list.
        deviceIds.add(Integer.valueOf(key));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return deviceIds;
  }

  public synchronized List<IdentityKey> getAllIdentities(String name) {
    AppUtils.logDebugTagged("TopiSessionStore", "getAllIdentities, name " + name);

    List<IdentityKey> identities = new LinkedList<>();
    JSONObject data = store.load();

    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(name);

      Iterator<String> keys = recipient.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        byte[] buffer = CryptoConfigFile.base64Decode(recipient.getString(key));
        new SessionState();
        List<SessionState> previousStates = new LinkedList<>();
        // parse the stored session record and read its current state
        StorageProtos.RecordStructure structure = StorageProtos.RecordStructure.parseFrom(buffer);
        SessionState s= new SessionState(structure.getCurrentSession());
        for (StorageProtos.SessionStructure previous : structure.getPreviousSessionsList()) {
          previousStates.add(new SessionState(previous));
        }
        identities.add(s.getRemoteIdentityKey());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return identities;
  }

  public synchronized void storeSession(SignalProtocolAddress address, SessionRecord record) {
    AppUtils.logDebugTagged("TopiSessionStore", "storeSession");

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");

      JSONObject recipient;
      try {
        // A name with no devices yet gets a new empty object, so the first session stored for a
        // recipient creates its nested entry.
        recipient = objs.getJSONObject(address.getName());
      } catch (JSONException e) {
        recipient = new JSONObject();
      }

      // Writing to an existing device ID replaces its record.
      recipient.put(String.valueOf(address.getDeviceId()), CryptoConfigFile.base64Encode(record.serialize()));
      objs.put(address.getName(), recipient);

      data.put("sessions", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public synchronized boolean containsSession(SignalProtocolAddress address) {
    AppUtils.logDebugTagged("TopiSessionStore", "containsSession");

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(address.getName());
      String key = String.valueOf(address.getDeviceId());
      // An unknown name or a missing section makes getJSONObject throw, which is reported as
      // false.
      return recipient.has(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }

  public synchronized void deleteSession(SignalProtocolAddress address) {
    AppUtils.logDebugTagged("TopiSessionStore", "deleteSession, address " + address);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(address.getName());
      // Removing the last device leaves an empty object under the name, so getSubDeviceSessions
      // then returns an empty list.
      recipient.remove(String.valueOf(address.getDeviceId()));
      objs.put(address.getName(), recipient);
      data.put("sessions", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops every device session of the recipient. An unknown recipient or a missing section saves
   * nothing.
   */
  @Override
  public synchronized void deleteAllSessions(String name) {
    AppUtils.logDebugTagged("TopiSessionStore", "deleteAllSessions, name " + name);

    JSONObject data = store.load();
    JSONObject objs = data.optJSONObject("sessions");
    // JSONObject.remove returns the removed value or null, so the document is saved only when the
    // name was present.
    if (objs != null && objs.remove(name) != null) {
      store.save(data);
    }
  }

  public synchronized boolean ensureSessions() {
    boolean resetSession = false;

    JSONObject data = store.load();
    if (!data.has("sessions")) {
      try {
        data.put("sessions", new JSONObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      store.save(data);
    }

    // Always false, so this step never by itself triggers a key upload in RegisterKeysTask.
    return resetSession;
  }
}
