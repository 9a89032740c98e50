/*
 * Creates or updates the Member row for a profile inside one transaction. An existing row is
 * changed in place; a missing one is built and then inserted by copyToRealmOrUpdate. The profile
 * JSON is written only when storeJson is true, so a plain save keeps whatever JSON was stored
 * before.
 */
package app.database.realm;

import app.beacon.Profile;

import io.realm.Realm;

public class SaveProfileTask implements Runnable {
  public final Profile profile;
  public final boolean storeJson;
  public final ChatDatabase database;

  public SaveProfileTask(ChatDatabase d, Profile p, boolean s) {
    database = d;
    profile = p;
    storeJson = s;
  }
  @Override
  public void run() {
    Realm realm = database.openRealm();
    realm.beginTransaction();
    Member user = database.findUser(realm, Long.parseLong(profile.userId));
    if (user == null) {
      user = new Member();
      user.setCreatedAt(Long.parseLong(profile.userId));
    }
    user.setTitle(profile.getPreferredName());
    user.setLastName(profile.status != null && profile.status.length() > 0 ? profile.status : "");
    user.setEmail(profile.headline);
    user.setPhotoUrl(profile.avatarPath != null ? profile.avatarPath : "");
    user.setEnabled(profile.favorite);
    if (storeJson) {
      user.setLabel(profile.toJson());
    }
    realm.copyToRealmOrUpdate(user);
    realm.commitTransaction();
    realm.close();
  }
}
