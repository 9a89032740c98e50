// Stand-in for the interface Realm's annotation processor generates for Member: the getters of
// its fields.
package io.realm;

public interface app_database_realm_MemberRealmProxyInterface {
	long realmGet$updatedAt();

	long realmGet$createdAt();

	Integer realmGet$score();

	String realmGet$photoUrl();

	String realmGet$label();

	String realmGet$status();

	String realmGet$title();

	String realmGet$lastName();

	String realmGet$email();

	boolean realmGet$enabled();

	int realmGet$count();

	int realmGet$rank();
}
