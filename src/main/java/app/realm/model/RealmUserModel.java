/*
 * Twelve getters for one user record; RealmUserRealmProxy implements each one by reading a single
 * table column.
 */
package app.realm.model;

public interface RealmUserModel {
     String getLastMessage();
     long getSortTimestamp();
     long getId();
     Integer getStatus();
     int getUnreadCount();
     int getLastMessageType();
     String getJobTitle();
     String getAvatar();
     String getLastName();
     boolean isFavorite();
     String getFirstName();
     String getExtras();
}
