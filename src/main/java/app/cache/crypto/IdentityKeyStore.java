/*
 * Keeps the local registration ID, the local identity key pair and the remote identity keys seen
 * for each address name in one JSON document held by the shared CryptoConfigFile, and answers
 * libsignal's identity queries from it. Each method loads the whole document, reads or edits one
 * section, and saves the whole document back after a change. ensureInitialized must run before
 * getIdentityKeyPair or getLocalRegistrationId, because only it fills the two cached fields,
 * either from the document or from newly generated values. Remote keys are kept as a list per
 * address name, and the device ID of an address is not consulted.
 */
package app.cache.crypto;

import app.mint.AppUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.ecc.ECKeyPair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Miscellaneous storage container for registration Id, identity key pair, and trusted destinations
 * We also cache these values here.
 *
 * Structure: {
 *   "registrationId": <int>,
 *   "identityKeyPair": <base64-encoded IdentityKeyPair>
 *   "identities" {
 *     "destination_uuid": [<base64-encoded IdentityKey>]
 *   }
 * }
 */
public class IdentityKeyStore implements org.whispersystems.libsignal.state.IdentityKeyStore {

  public final CryptoConfigFile store;

  /**
   * Null until ensureInitialized runs; after that it holds the pair stored under identityKeyPair,
   * and registrationId below likewise stays zero until then.
   */
  public IdentityKeyPair identityKeyPair;
  public int registrationId;

  public IdentityKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "TopiIdentityKeyStore constructor");

    this.store = store;
  }

  @Override
  public synchronized IdentityKeyPair getIdentityKeyPair() {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "getIdentityKeyPair");
    return identityKeyPair;
  }

  @Override
  public synchronized int getLocalRegistrationId() {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "getLocalRegistrationId");
    return registrationId;
  }

  @Override
  public synchronized boolean saveIdentity(SignalProtocolAddress address, IdentityKey identityKey) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "saveIdentity, address " + address);

    // If the identities section is absent, getJSONObject throws, the catch logs it, and the
    // unchanged document is saved before false is returned.
    JSONObject data = store.load();
    try {
      JSONObject identities = data.getJSONObject("identities");
      if (!identities.has(address.getName())) {
        identities.put(address.getName(), new JSONArray());
      }

      String encodedKey = CryptoConfigFile.base64Encode(identityKey.serialize());
      JSONArray array = identities.getJSONArray(address.getName());
      for (int i = 0; i < array.length(); i++) {
        if (array.getString(i).equals(encodedKey)) { // if also currently stored
          // Returns true at once, before the save, so a key that is already known leaves the
          // document untouched.
          return true;
        }
      }
      // New keys go to the end of the list, so getIdentity, which reads the last entry, returns
      // the newest key saved for this name.
      array.put(encodedKey);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    store.save(data);

    return false;
  }

  /**
   * Trusted if no key is saved for the address yet, or if the key matches one saved for it.
   * The direction argument is not consulted.
   */
  @Override
  public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey, Direction direction) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "isTrustedIdentity, address " + address);

    JSONObject data = store.load();
    try {
      JSONObject identities = data.getJSONObject("identities");
      // An address with no list yet is trusted on first use; this does not record the key, which
      // takes a separate saveIdentity call.
      if (!identities.has(address.getName())) {
        return true;
      }
      JSONArray array = identities.getJSONArray(address.getName());
      for (int i = 0; i < array.length(); i++) {
        String encodedKey = array.getString(i);
        IdentityKey key = new IdentityKey(CryptoConfigFile.base64Decode(encodedKey), 0);
        if (identityKey.equals(key)) {
          return true;
        }
      }
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Returns the key saved last for the address, or null when none is saved.
   */
  @Override
  public synchronized IdentityKey getIdentity(SignalProtocolAddress address) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "getIdentity, address " + address);

    JSONObject data = store.load();
    try {
      // A missing identities section or an unknown name throws JSONException here, and the method
      // falls through to null.
      JSONArray array = data.getJSONObject("identities").getJSONArray(address.getName());
      if (array.length() > 0) {
        return new IdentityKey(CryptoConfigFile.base64Decode(array.getString(array.length() - 1)), 0);
      }
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Fills both cached fields, creating and storing whichever is absent, and adds an empty
   * identities section if needed. Returns true when the registration ID or the key pair was newly
   * created, so that RegisterKeysTask uploads the keys again.
   */
  public synchronized boolean ensureInitialized() {
    boolean resetSession = false;

    JSONObject data = store.load();
    if (!data.has("registrationId")) {
      // Pick a random registration ID (range 1 ~ 16380).
      SecureRandom random;
      try {
        random = SecureRandom.getInstance("SHA1PRNG");
      } catch (NoSuchAlgorithmException e) {
        // SHA1PRNG is requested by name, and a provider that lacks it surfaces as an
        // AssertionError rather than a checked exception.
        throw new AssertionError(e);
      }
      // nextInt(16380) draws from 0 to 16379 and the added one moves the range off zero: a draw of
      // 0 stores 1, and a draw of 16379 stores 16380.
      this.registrationId = random.nextInt(16380) + 1;

      try {
        data.put("registrationId", this.registrationId);
        AppUtils.logDebugTagged("TopiIdentityKeyStore", "Created registration ID " + this.registrationId);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      resetSession = true;
    } else {
      try {
        this.registrationId = data.getInt("registrationId");
        AppUtils.logDebugTagged("TopiIdentityKeyStore", "Found registration ID " + this.registrationId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (!data.has("identityKeyPair")) {
      ECKeyPair keyPair = AppUtils.generateKeyPair();
      IdentityKey identityKey = new IdentityKey(keyPair.getPublicKey());
      // The serialized pair holds both halves, which lets the load branch below rebuild the
      // private key as well as the public one.
      this.identityKeyPair = new IdentityKeyPair(identityKey, keyPair.getPrivateKey());

      try {
        data.put("identityKeyPair", CryptoConfigFile.base64Encode(identityKeyPair.serialize()));
        AppUtils.logDebugTagged("TopiIdentityKeyStore", "Created identity key pair");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      resetSession = true;
    } else {
      try {
        String encodedKeyPair = data.getString("identityKeyPair");
        identityKeyPair = new IdentityKeyPair(CryptoConfigFile.base64Decode(encodedKeyPair));
        AppUtils.logDebugTagged("TopiIdentityKeyStore", "Found identity key pair");
      } catch (InvalidKeyException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (!data.has("identities")) {
      try {
        data.put("identities", new JSONObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // The document is saved even when nothing was added, so a document that lacked any of the
    // three entries comes back complete.
    store.save(data);

    return resetSession;
  }
}
