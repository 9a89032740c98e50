package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A repository of sender keys
 *
 * Structure: {
 *   "senderKeys": {
 *     "<sender key name>": base64-encoded sender key record
 *   }
 * }
 */

public class SenderKeyStore {

  public final CryptoConfigFile store;

  public SenderKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiSenderKeyStore", "TopiSenderKeyStore constructor");

    this.store = store;
  }

  /**
   * Never returns null: a missing name, a missing section or an undecodable record yields a newly
   * constructed record.
   */
  public synchronized k.d.a.p.e.a_2 loadSenderKey(k.d.a.p.c_2 senderKeyName) {
    AppUtils.logDebugTagged("TopiSenderKeyStore", "loadSenderKey, " + senderKeyName.a());

    JSONObject data = store.load();
    try {
      JSONObject store = data.getJSONObject("senderKeys");
      String base64 = store.getString(senderKeyName.a());
      return new k.d.a.p.e.a_2(CryptoConfigFile.base64Decode(base64));
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return new k.d.a.p.e.a_2();
  }

  /**
   * Overwrites any record stored under the same name. Needs the "senderKeys" section that
   * RegisterKeysTask creates; without it nothing is saved.
   */
  public synchronized void storeSenderKey(k.d.a.p.c_2 senderKeyName, k.d.a.p.e.a_2 record) {
    AppUtils.logDebugTagged("TopiSenderKeyStore", "storeSenderKey, " + senderKeyName.a());

    JSONObject data = store.load();
    try {
      JSONObject store = data.getJSONObject("senderKeys");
      String base64 = CryptoConfigFile.base64Encode(record.b());
      store.put(senderKeyName.a(), base64);
      data.put("senderKeys", store);
      this.store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
