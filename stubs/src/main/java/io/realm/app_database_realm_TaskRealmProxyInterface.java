// Stand-in for the interface Realm's annotation processor generates for Task: the getters of
// its fields.
package io.realm;

public interface app_database_realm_TaskRealmProxyInterface {
	int realmGet$priority();

	int realmGet$level();

	long realmGet$endTime();

	long realmGet$startTime();

	String realmGet$code();

	long realmGet$lastSeen();

	String realmGet$description();

	String realmGet$summary();
}
