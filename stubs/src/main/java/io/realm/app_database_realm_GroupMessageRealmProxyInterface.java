// Stand-in for the interface Realm's annotation processor generates for GroupMessage: the getters of
// its fields.
package io.realm;

public interface app_database_realm_GroupMessageRealmProxyInterface {
	int realmGet$messageType();

	int realmGet$senderId();

	String realmGet$text();

	String realmGet$metadata();

	long realmGet$timestamp();

	String realmGet$groupId();
}
