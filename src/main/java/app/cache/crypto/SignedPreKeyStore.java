package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The storage container for Signed Pre Keys.
 *
 * Structure: {
 *   "signedPreKeys": {
 *     "0": base64-encoded SignedPreKey
 *   }
 * }
 */
public class SignedPreKeyStore {

  public final CryptoConfigFile store;

  public SignedPreKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "TopiSignedPreKeyStore constructor");

    this.store = store;
  }

  /**
   * Writes under the given ID, overwriting any record already stored with it.
   */
  public synchronized void storeSignedPreKey(int signedPreKeyId, k.d.a.t.f_2 record) {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "storeSignedPreKey, ID " + signedPreKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      objs.put(String.valueOf(signedPreKeyId), CryptoConfigFile.base64Encode(record.a.g()));
      data.put("signedPreKeys", objs);

      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when the ID is missing or the record cannot be decoded.
   */
  public synchronized k.d.a.t.f_2 loadSignedPreKey(int signedPreKeyId) throws k.d.a.f_2 {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "loadSignedPreKey, ID " + signedPreKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      String record = objs.getString(String.valueOf(signedPreKeyId));
      return new k.d.a.t.f_2(CryptoConfigFile.base64Decode(record));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Falls back to ID 1 when the "signedPreKeys" section is missing.
   */
  public final synchronized int nextSignedPreKeyId() {
    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      return CryptoConfigFile.nextKey(objs);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return 1;
  }

  /**
   * If record creation throws, nothing is stored, so a later ensureSignedPreKeys call tries again.
   */
  public final synchronized void createSignedPreKey(k.d.a.d_2 identityKeyPair) {
    int signedPreKeyId = nextSignedPreKeyId();
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "Creating signed PreKey with ID " + signedPreKeyId);

    try {
      k.d.a.t.f_2 record = AppUtils.createPreKeyMessage(identityKeyPair, signedPreKeyId);
      storeSignedPreKey(signedPreKeyId, record);
    } catch (k.d.a.e_2 e) {
      e.printStackTrace();
    }
  }

  /**
   * Order follows JSONObject key iteration, and RegisterKeysTask uploads only the first entry. A
   * record that fails to decode stops the loop.
   */
  public synchronized List<k.d.a.t.f_2> loadSignedPreKeys() {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "loadSignedPreKeys");
    List<k.d.a.t.f_2> preKeys = new LinkedList<>();

    JSONObject data = store.load();

    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      Iterator<String> keys = objs.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        AppUtils.logDebugTagged("TopiSignedPreKeyStore", "Found signed PreKey ID " + key);
        preKeys.add(new k.d.a.t.f_2(CryptoConfigFile.base64Decode(objs.getString(key))));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return preKeys;
  }

  /**
   * identityKeyPair must already be loaded, as ensureInitialized does. A key is created only when
   * none exist, and true is then returned so the caller uploads it.
   */
  public synchronized boolean ensureSignedPreKeys(k.d.a.d_2 identityKeyPair) {
    boolean resetSession = false;

    JSONObject data = store.load();
    if (!data.has("signedPreKeys")) {
      try {
        data.put("signedPreKeys", new JSONObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      store.save(data);
    }

    if (loadSignedPreKeys().size() == 0) {
      createSignedPreKey(identityKeyPair);
      resetSession = true;
    }

    return resetSession;
  }
}
