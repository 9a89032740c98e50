/*
 * Keeps one-time prekey records, keyed by decimal ID under the preKeys section of the shared
 * CryptoConfigFile document, and serves libsignal's prekey lookups from it. ensurePreKeys creates
 * the section and fills it with 100 records when it is empty. generatePreKeys picks IDs starting
 * at nextPreKeyId and stores all the new records in one save. ID 1 is the last-resort key, which
 * removePreKey skips, so it stays in the store after use.
 */
package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.state.PreKeyRecord;

/**
 * The storage container for One-Time PreKeys
 *
 * Structure: {
 *   "preKeys": {
 *     "0": base64-encoded PreKey
 *   }
 * }
 */
public class PreKeyStore implements org.whispersystems.libsignal.state.PreKeyStore {

  /**
   * A special PreKey with ID 1 that cannot be removed, reserved as a "last resort"
   * ID can be changed by supplying return value to getLastResortId()
   */
  public int getLastResortId() {
    return 1;
  }

  public final CryptoConfigFile store;

  public PreKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiPreKeyStore", "TopiPreKeyStore constructor");

    this.store = store;
  }

  @Override
  public synchronized PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException {
    AppUtils.logDebugTagged("TopiPreKeyStore", "loadPreKey, preKeyId " + preKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("preKeys");
      String preKeyRecord = objs.getString(String.valueOf(preKeyId));
      return new PreKeyRecord(CryptoConfigFile.base64Decode(preKeyRecord));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // A missing ID, a missing section, or a record that fails to parse all end here as
    // InvalidKeyIdException.
    throw new InvalidKeyIdException("No such prekey: " + preKeyId);
  }

  @Override
  public synchronized void storePreKey(int preKeyId, PreKeyRecord record) {
    AppUtils.logDebugTagged("TopiPreKeyStore", "storePreKey, preKeyId " + preKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("preKeys");
      // Storing under an existing ID replaces the old record. Without a preKeys section the put
      // throws and nothing is saved.
      objs.put(String.valueOf(preKeyId), CryptoConfigFile.base64Encode(record.serialize()));
      data.put("preKeys", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A missing "preKeys" section yields false.
   */
  @Override
  public synchronized boolean containsPreKey(int preKeyId) {
    AppUtils.logDebugTagged("TopiPreKeyStore", "containsPreKey, preKeyId " + preKeyId);

    JSONObject data = store.load();
    JSONObject objs = data.optJSONObject("preKeys");
    return objs != null && objs.has(String.valueOf(preKeyId));
  }

  @Override
  public synchronized void removePreKey(int preKeyId) {
    AppUtils.logDebugTagged("TopiPreKeyStore", "removePreKey, preKeyId " + preKeyId);

    if (preKeyId == getLastResortId()) {
      // We may never delete a "last resort" PreKey.
      return;
    }

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("preKeys");
      objs.remove(String.valueOf(preKeyId));
      data.put("preKeys", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Convenience method for checking if we haven't registered any PreKeys yet.
   * @return How fucking many prekeys we have
   */
  public final synchronized int getCount() {
    AppUtils.logDebugTagged("TopiPreKeyStore", "getCount");
    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("preKeys");
      return objs.length();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Zero is also the answer when the preKeys section is missing, because the JSONException is
    // caught above.
    return 0;
  }

  /**
   * Convenience method to fetch the next available PreKey ID
   * @return The next available ID for a newly generated PreKey
   */
  public final synchronized int nextPreKeyId() {
    JSONObject data = store.load();
    try {
      JSONObject store = data.getJSONObject("preKeys");
      return CryptoConfigFile.nextKey(store);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Without a preKeys section, numbering starts at the last-resort ID.
    return getLastResortId();
  }

  /**
   * Create a series of newly generated PreKeys
   * @param count Number of keys that should be generated
   */
  public synchronized List<PreKeyRecord> generatePreKeys(int count) {
    List<PreKeyRecord> preKeys = new LinkedList<>();
    JSONObject data = store.load();

    try {
      JSONObject store = data.getJSONObject("preKeys");

      // nextPreKeyId reloads the document on its own. Its result is used only to choose IDs, and
      // the records go into the copy loaded above.
      int nextKey = nextPreKeyId();
      List<PreKeyRecord> records = new LinkedList<>();

      for (int i = -1; i < (count - 1); i += 1) {
        // i starts at -1, so the first ID is nextKey itself: with nextKey 5 and count 3 the IDs
        // are 5, 6 and 7. The modulo keeps IDs in 1..16777214, so the ID after 16777214 is 1.
        int preKeyId = ((nextKey + i) % 16777214) + 1;
        records.add(new PreKeyRecord(preKeyId, AppUtils.generateKeyPair()));
      }

      for (PreKeyRecord record : records) {
        preKeys.add(record);
        store.put(String.valueOf(record.getId()), CryptoConfigFile.base64Encode(record.serialize()));
      }

      data.put("preKeys", store);
      // this.store is the CryptoConfigFile field, while the local store is the preKeys object. A
      // count of zero or less saves the document unchanged and returns an empty list.
      this.store.save(data);

      AppUtils.logDebugTagged("TopiPreKeyStore", "Generated " + count + " PreKeys");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return preKeys;
  }

  public synchronized boolean ensurePreKeys() {
    boolean resetSession = false;

    JSONObject data = store.load();
    if (!data.has("preKeys")) {
      try {
        data.put("preKeys", new JSONObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      store.save(data);
    }

    // getCount reloads the document, so it sees the section saved just above. Generating 100
    // records returns true, which tells the caller to upload the keys again.
    if (getCount() == 0) {
      generatePreKeys(100);
      resetSession = true;
    }

    return resetSession;
  }

  public synchronized List<PreKeyRecord> loadPreKeys() {
    AppUtils.logDebugTagged("TopiPreKeyStore", "loadPreKeys");

    List<PreKeyRecord> preKeys = new LinkedList<>();
    JSONObject data = store.load();

    try {
      JSONObject objs = data.getJSONObject("preKeys");
      // Records come back in the JSONObject's key order, which need not be numeric order.
      Iterator<String> keys = objs.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        AppUtils.logDebugTagged("TopiPreKeyStore", "Found PreKey ID " + key);
        preKeys.add(new PreKeyRecord(CryptoConfigFile.base64Decode(objs.getString(key))));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return preKeys;
  }
}
