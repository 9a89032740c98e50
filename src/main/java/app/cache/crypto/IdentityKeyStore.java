package app.cache.crypto;

import app.mint.AppUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import k.d.a.m;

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
public class IdentityKeyStore implements k.d.a.t.a_2 {

  public final CryptoConfigFile store;

  public k.d.a.d_2 identityKeyPair;
  public int registrationId;

  public IdentityKeyStore(CryptoConfigFile store) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "TopiIdentityKeyStore constructor");

    this.store = store;
  }

  /**
   * Returns the cached pair, which stays null until ensureInitialized has run.
   */
  @Override
  public synchronized k.d.a.d_2 a() {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "getIdentityKeyPair");
    return identityKeyPair;
  }

  @Override
  public synchronized int b() {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "getLocalRegistrationId");
    return registrationId;
  }

  /**
   * Keeps every key seen per address rather than replacing it. Returns true without saving when
   * the key is already listed, and false after appending it. If "identities" is absent, nothing
   * changes and false is returned.
   */
  @Override
  public synchronized boolean a(m address, k.d.a.c_2 identityKey) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "saveIdentity, address " + address);

    JSONObject data = store.load();
    try {
      JSONObject identities = data.getJSONObject("identities");
      if (!identities.has(address.a)) {
        identities.put(address.a, new JSONArray());
      }

      String encodedKey = CryptoConfigFile.base64Encode(identityKey.a());
      JSONArray array = identities.getJSONArray(address.a);
      for (int i = 0; i < array.length(); i++) {
        if (array.getString(i).equals(encodedKey)) { // if also currently stored
          return true;
        }
      }
      array.put(encodedKey);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    store.save(data);

    return false;
  }

  /**
   * Trusted only if the key matches one saved for the address, so an address with no saved keys is
   * untrusted. The direction argument is not consulted.
   */
  @Override
  public boolean a(m address, k.d.a.c_2 identityKey, k.d.a.t.a_2.a_3 direction) {
    AppUtils.logDebugTagged("TopiIdentityKeyStore", "isTrustedIdentity, address " + address);

    JSONObject data = store.load();
    try {
      JSONArray array = data.getJSONObject("identities").getJSONArray(address.a);
      for (int i = 0; i < array.length(); i++) {
        String encodedKey = array.getString(i);
        k.d.a.c_2 key = new k.d.a.c_2(CryptoConfigFile.base64Decode(encodedKey), 0);
        if (identityKey.equals(key)) {
          return true;
        }
      }
    } catch (k.d.a.e_2 e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Loads or creates the registration ID, the identity key pair and the identities section, and
   * saves once at the end. Returns true when an ID or key pair was newly generated, so the caller
   * re-registers its keys.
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
        // Without a SHA1PRNG provider, setup stops here instead of continuing without an ID.
        throw new AssertionError(e);
      }
      // nextInt(16380) gives 0..16379, so IDs run from 1 to 16380 and are never 0.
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
      k.d.a.o.c_2 keyPair = AppUtils.generateKeyPair2();
      k.d.a.c_2 identityKey = new k.d.a.c_2(keyPair.a);
      this.identityKeyPair = new k.d.a.d_2(identityKey, keyPair.b);

      try {
        data.put("identityKeyPair", CryptoConfigFile.base64Encode(identityKeyPair.a()));
        AppUtils.logDebugTagged("TopiIdentityKeyStore", "Created identity key pair");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      resetSession = true;
    } else {
      try {
        String encodedKeyPair = data.getString("identityKeyPair");
        identityKeyPair = new k.d.a.d_2(CryptoConfigFile.base64Decode(encodedKeyPair));
        AppUtils.logDebugTagged("TopiIdentityKeyStore", "Found identity key pair");
      } catch (k.d.a.e_2 e) {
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

    store.save(data);

    return resetSession;
  }
}
