/*
 * Stores group sender key records as base64 strings under the senderKeys section of the shared
 * CryptoConfigFile document, keyed by the serialized form of each SenderKeyName.
 */
package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.groups.state.SenderKeyRecord;

/**
 * A repository of sender keys
 *
 * Structure: {
 *   "senderKeys": {
 *     "<sender key name>": base64-encoded sender key record
 *   }
 * }
 */

public class SenderKeyStore implements org.whispersystems.libsignal.groups.state.SenderKeyStore {

  public final CryptoConfigFile store;

  public SenderKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiSenderKeyStore", "TopiSenderKeyStore constructor");

    this.store = store;
  }

  public synchronized SenderKeyRecord loadSenderKey(SenderKeyName senderKeyName) {
    AppUtils.logDebugTagged("TopiSenderKeyStore", "loadSenderKey, " + senderKeyName.serialize());

    JSONObject data = store.load();
    try {
      JSONObject store = data.getJSONObject("senderKeys");
      String base64 = store.getString(senderKeyName.serialize());
      return new SenderKeyRecord(CryptoConfigFile.base64Decode(base64));
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // An unknown name, a missing section or an undecodable record yields a new empty record
    // instead of null, so callers always get an object back.
    return new SenderKeyRecord();
  }

  public synchronized void storeSenderKey(SenderKeyName senderKeyName, SenderKeyRecord record) {
    AppUtils.logDebugTagged("TopiSenderKeyStore", "storeSenderKey, " + senderKeyName.serialize());

    JSONObject data = store.load();
    try {
      // The section must already exist, and RegisterKeysTask creates it. Without it the put is
      // skipped and nothing is saved. Storing under an existing name replaces the old record.
      JSONObject store = data.getJSONObject("senderKeys");
      String base64 = CryptoConfigFile.base64Encode(record.serialize());
      store.put(senderKeyName.serialize(), base64);
      data.put("senderKeys", store);
      this.store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
