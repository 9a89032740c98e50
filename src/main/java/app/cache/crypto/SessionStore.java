package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import k.d.a.m;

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
public class SessionStore {

  public final CryptoConfigFile store;

  public SessionStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiSessionStore", "TopiSessionStore constructor");

    this.store = store;
  }

  /**
   * Looks up sessions[address.a][String.valueOf(address.b)]. When that entry is absent or
   * undecodable, it returns a newly constructed record rather than null.
   */
  public synchronized k.d.a.t.d_2 loadSession(m address) {
    AppUtils.logDebugTagged("TopiSessionStore", "loadSession");

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(address.a);
      String record = recipient.getString(String.valueOf(address.b));
      return new k.d.a.t.d_2(CryptoConfigFile.base64Decode(record));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return new k.d.a.t.d_2();
  }

  /**
   * Device keys are parsed back into integers, so they must stay numeric strings, as storeSession
   * writes them. An unknown recipient yields an empty list.
   */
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
        deviceIds.add(Integer.valueOf(key));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return deviceIds;
  }

  /**
   * Returns one identity per stored device session, taken from each record's current state. An
   * exception stops the loop, leaving only the entries read before it.
   */
  public synchronized List<k.d.a.c_2> getAllIdentities(String name) {
    AppUtils.logDebugTagged("TopiSessionStore", "getAllIdentities, name " + name);

    List<k.d.a.c_2> identities = new LinkedList<>();
    JSONObject data = store.load();

    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(name);

      Iterator<String> keys = recipient.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        byte[] buffer = CryptoConfigFile.base64Decode(recipient.getString(key));
        new k.d.a.t.e_2();
        List<k.d.a.t.e_2> previousStates = new LinkedList<>();
        // parse the stored session record and read its current state
        k.d.a.t.g_2.f_2 structure = (k.d.a.t.g_2.f_2) ((c.f.d.c_2) k.d.a.t.g_2.f_2.k_4).a(buffer, c.f.d.c_2.a);
        k.d.a.t.e_2 s= new k.d.a.t.e_2(structure.q());
        for (k.d.a.t.g_2.l_2 previous : structure.r()) {
          previousStates.add(new k.d.a.t.e_2(previous));
        }
        identities.add(s.b());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return identities;
  }

  public synchronized void storeSession(m address, k.d.a.t.d_2 record) {
    AppUtils.logDebugTagged("TopiSessionStore", "storeSession");

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");

      JSONObject recipient;
      // The first session stored for a recipient creates that recipient's device map.
      try {
        recipient = objs.getJSONObject(address.a);
      } catch (JSONException e) {
        recipient = new JSONObject();
      }

      recipient.put(String.valueOf(address.b), CryptoConfigFile.base64Encode(record.a()));
      objs.put(address.a, recipient);

      data.put("sessions", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * An unknown recipient or a missing section yields false.
   */
  public synchronized boolean containsSession(m address) {
    AppUtils.logDebugTagged("TopiSessionStore", "containsSession");

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(address.a);
      String key = String.valueOf(address.b);
      return recipient.has(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Removing the last device leaves an empty map for the recipient, so getSubDeviceSessions then
   * returns an empty list. An unknown recipient saves nothing.
   */
  public synchronized void deleteSession(m address) {
    AppUtils.logDebugTagged("TopiSessionStore", "deleteSession, address " + address);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("sessions");
      JSONObject recipient = objs.getJSONObject(address.a);
      recipient.remove(String.valueOf(address.b));
      objs.put(address.a, recipient);
      data.put("sessions", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only creates the "sessions" section. It always returns false, so on its own it never triggers
   * key re-registration.
   */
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

    return resetSession;
  }
}
