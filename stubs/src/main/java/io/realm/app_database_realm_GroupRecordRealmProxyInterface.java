// Stand-in for the interface Realm's annotation processor generates for GroupRecord: the getters of
// its fields.
package io.realm;

public interface app_database_realm_GroupRecordRealmProxyInterface {
	int realmGet$unreadCount();

	String realmGet$avatarUrl();

	long realmGet$lastTimestamp();

	String realmGet$groupId();

	int realmGet$messageType();

	int realmGet$lastMessageType();

	String realmGet$groupName();

	RealmList realmGet$members();
}
