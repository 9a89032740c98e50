/*
 * Keeps signed prekey records under the signedPreKeys section of the shared CryptoConfigFile
 * document, keyed by decimal ID. ensureSignedPreKeys creates the section and, when it holds no
 * records, signs one new prekey with the given identity key pair. createSignedPreKey takes its ID
 * from nextSignedPreKeyId and stores the record through storeSignedPreKey. The section must exist
 * before any store call, because storeSignedPreKey only logs the error when the section is
 * missing.
 */
package app.cache.crypto;

import app.mint.AppUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;

/**
 * The storage container for Signed Pre Keys.
 *
 * Structure: {
 *   "signedPreKeys": {
 *     "0": base64-encoded SignedPreKey
 *   }
 * }
 */
public class SignedPreKeyStore implements org.whispersystems.libsignal.state.SignedPreKeyStore {

  public final CryptoConfigFile store;

  public SignedPreKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "TopiSignedPreKeyStore constructor");

    this.store = store;
  }

  public synchronized void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "storeSignedPreKey, ID " + signedPreKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      // An existing ID is overwritten.
      objs.put(String.valueOf(signedPreKeyId), CryptoConfigFile.base64Encode(record.serialize()));
      data.put("signedPreKeys", objs);

      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when the record cannot be decoded; a missing ID throws InvalidKeyIdException.
   */
  public synchronized SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "loadSignedPreKey, ID " + signedPreKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      String record = objs.getString(String.valueOf(signedPreKeyId));
      return new SignedPreKeyRecord(CryptoConfigFile.base64Decode(record));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      // A missing section and an unknown ID both surface as InvalidKeyIdException, with the
      // JSONException as its cause.
      throw new InvalidKeyIdException(e);
    }

    return null;
  }

  /**
   * A missing "signedPreKeys" section yields false.
   */
  @Override
  public synchronized boolean containsSignedPreKey(int signedPreKeyId) {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "containsSignedPreKey, ID " + signedPreKeyId);

    JSONObject objs = store.load().optJSONObject("signedPreKeys");
    return objs != null && objs.has(String.valueOf(signedPreKeyId));
  }

  @Override
  public synchronized void removeSignedPreKey(int signedPreKeyId) {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "removeSignedPreKey, ID " + signedPreKeyId);

    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      // Removing an absent ID leaves the section unchanged, but the document is still saved.
      objs.remove(String.valueOf(signedPreKeyId));
      data.put("signedPreKeys", objs);
      store.save(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public final synchronized int nextSignedPreKeyId() {
    JSONObject data = store.load();
    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      return CryptoConfigFile.nextKey(objs);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Without a signedPreKeys section, numbering starts at 1.
    return 1;
  }

  public final synchronized void createSignedPreKey(IdentityKeyPair identityKeyPair) {
    int signedPreKeyId = nextSignedPreKeyId();
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "Creating signed PreKey with ID " + signedPreKeyId);

    try {
      // If signing throws InvalidKeyException, the error is only logged and no record is stored.
      SignedPreKeyRecord record = AppUtils.createPreKeyMessage(identityKeyPair, signedPreKeyId);
      storeSignedPreKey(signedPreKeyId, record);
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    }
  }

  public synchronized List<SignedPreKeyRecord> loadSignedPreKeys() {
    AppUtils.logDebugTagged("TopiSignedPreKeyStore", "loadSignedPreKeys");
    List<SignedPreKeyRecord> preKeys = new LinkedList<>();

    JSONObject data = store.load();

    try {
      JSONObject objs = data.getJSONObject("signedPreKeys");
      Iterator<String> keys = objs.keys();
      while (keys.hasNext()) {
        // Records come back in the JSONObject's key order, and RegisterKeysTask publishes the
        // first record of this list.
        String key = keys.next();
        AppUtils.logDebugTagged("TopiSignedPreKeyStore", "Found signed PreKey ID " + key);
        preKeys.add(new SignedPreKeyRecord(CryptoConfigFile.base64Decode(objs.getString(key))));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return preKeys;
  }

  public synchronized boolean ensureSignedPreKeys(IdentityKeyPair identityKeyPair) {
    boolean resetSession = false;

    JSONObject data = store.load();
    // The section is created and saved before loadSignedPreKeys and createSignedPreKey run,
    // because both reload the document and need the section to find or store records.
    if (!data.has("signedPreKeys")) {
      try {
        data.put("signedPreKeys", new JSONObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      store.save(data);
    }

    // An empty list causes one new signed prekey and a true result, which makes RegisterKeysTask
    // upload the keys.
    if (loadSignedPreKeys().size() == 0) {
      createSignedPreKey(identityKeyPair);
      resetSession = true;
    }

    return resetSession;
  }
}
