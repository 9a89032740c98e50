/*
 * Prepares this device's crypto stores on a background thread and, when any of them created new
 * keys, uploads their public parts to the server. doInBackground runs every ensure step and builds
 * payload, and onPostExecute sends it as a GET request only when payload was built.
 */
package app.cache.crypto;

import android.os.AsyncTask;

import app.media.Utils;
import app.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.whispersystems.libsignal.ecc.DjbECPublicKey;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;

public class RegisterKeysTask extends AsyncTask<Void, Void, Void> {

  public final SecureMessenger stores;

  public JSONObject payload;

  public RegisterKeysTask(SecureMessenger stores) {
    this.stores = stores;
  }

  @Override
  public Void doInBackground(Void... params) {
    boolean preKeyChanges = false;

    // The non-short-circuit |= runs each ensure call even after an earlier one has returned true.
    // The identity store goes first because ensureSignedPreKeys below signs with its key pair.
    preKeyChanges |= stores.identityKeyStore.ensureInitialized();
    preKeyChanges |= SecureMessenger.getSessionStore(stores).ensureSessions();
    preKeyChanges |= stores.preKeyStore.ensurePreKeys();

    boolean signedPreKeyChanges = SecureMessenger.getSignedPreKeyStore(stores).ensureSignedPreKeys(stores.identityKeyStore.getIdentityKeyPair());

    SenderKeyStore senderKeyStore = SecureMessenger.getSenderKeyStore(stores);
    // The senderKeys section is created here, because SenderKeyStore reads and writes under it
    // without creating it.
    JSONObject store = senderKeyStore.store.load();
    if (!store.has("senderKeys")) {
      try {
        store.put("senderKeys", new JSONObject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      senderKeyStore.store.save(store);
    }

    if (preKeyChanges || signedPreKeyChanges) {
      try {
        // Only the first signed prekey, in the store's key order, is published.
        SignedPreKeyRecord signedPreKey = SecureMessenger.getSignedPreKeyStore(stores).loadSignedPreKeys().get(0);
        JSONObject signedPreKeyObj = new JSONObject();
        signedPreKeyObj.put("id", signedPreKey.getId())
                       .put("key", CryptoConfigFile.base64Encode(((DjbECPublicKey) signedPreKey.getKeyPair().getPublicKey()).serialize()))
                       .put("sig", CryptoConfigFile.base64Encode(signedPreKey.getSignature()));

        // objects for additional preKey information
        JSONObject preKeyObj = new JSONObject();
        for (PreKeyRecord key : stores.preKeyStore.loadPreKeys()) {
          preKeyObj.put(String.valueOf(key.getId()), CryptoConfigFile.base64Encode(((DjbECPublicKey) key.getKeyPair().getPublicKey()).serialize()));
        }

        // put everything together
        payload = new JSONObject();
        // Only IDs, public keys and the signature go into the payload; the private halves stay in
        // the local stores.
        payload.put("deviceUUID", Utils.getAndroidId())
               .put("registrationId", stores.identityKeyStore.getLocalRegistrationId())
               .put("identity", CryptoConfigFile.base64Encode(stores.identityKeyStore.getIdentityKeyPair().getPublicKey().serialize()))
               .put("signedPreKey", signedPreKeyObj)
               .put("preKeys", preKeyObj)
               .put("lastResortId", stores.preKeyStore.getLastResortId());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  @Override
  public void onPostExecute(Void result) {
    if (payload != null) 
    {
      // The payload is serialized to JSON, URL-encoded and passed as the d query parameter of the
      // register_crypto request.
      ApiClient.ApiClient.get(ApiClient.ApiClient.buildUrl("register_crypto?d=", ApiClient.ApiClient.urlEncode(payload.toString())), null);
    }
  }
}
