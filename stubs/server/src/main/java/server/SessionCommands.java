// Stand-in of the app's server (no original): session and account commands (sign-in by
// identifier + password, by e-mail sign-up, by network token; login?/relogin? sessions; logout,
// delete_user, the p wake-up) and the own-account pushes a client gets after login?.
package server;

import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

final class SessionCommands
{
	static final Pattern EMAIL = Pattern.compile("[^@\\s&?~]+@[^@\\s&?~.]+(\\.[^@\\s&?~.]+)+");

	final StandInServer server;

	SessionCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("login", this::login);
		server.handle("relogin", this::relogin);
		server.handle("auth", this::auth);
		server.handle("auth_net", this::authNetwork);
		server.handle("connect_net", this::link);
		server.handle("link", this::link);
		server.handle("signup", this::signup);
		server.handle("logout", this::logout);
		server.handle("delete_user", this::deleteUser);
		server.handle("p", (conn, request) -> "ACK");
		server.loginPushes.add(this::pushOwnAccount);
	}

	/**
	 * "login?bg=&sw=&device=&v=&challenge=<user key>": opens the session, pushes the user's
	 * state and whatever is queued, then "ACK".
	 */
	Object login(Connection conn, Request request)
	{
		User user = server.userByChallenge(request.get("challenge"));
		if (user == null || user.banned) {
			return refuse(conn);
		}
		server.bind(conn, user, request);
		user.signedIn = true;
		for (Consumer<User> pushes : server.loginPushes) {
			pushes.accept(user);
		}
		return "ACK";
	}

	/**
	 * "relogin?..." after a reconnect: the session again, with the pushes not yet acked.
	 */
	Object relogin(Connection conn, Request request)
	{
		User user = server.userByChallenge(request.get("challenge"));
		if (user == null || user.banned) {
			return refuse(conn);
		}
		server.bind(conn, user, request);
		return "ACK";
	}

	/**
	 * A key that opens no session: the client is told it is banned (it forgets the stored key)
	 * and the request gets NACK.
	 */
	Object refuse(Connection conn)
	{
		server.unbind(conn);
		server.notice(conn, "BANNED");
		return "NACK";
	}

	/**
	 * "auth?i=<identifier>&p=<password>": the user key, or NACK.
	 */
	Object auth(Connection conn, Request request)
	{
		User user = server.account(request.get("i", ""));
		if (user == null || user.banned || user.password == null || !user.password.equals(request.get("p"))) {
			return "NACK";
		}
		return user.challenge();
	}

	/**
	 * "auth_net?o=<network>&t=<token>&s=<secret>": the user key of the account of that network
	 * identity, made on its first sign-in; NACK for a token not of that network.
	 */
	Object authNetwork(Connection conn, Request request)
	{
		String network = request.get("o");
		String identity = tokenIdentity(network, request.get("t"));
		if (identity == null) {
			return "NACK";
		}
		User user = server.networkAccount(network, identity);
		if (user == null) {
			user = server.newUser(identity);
			server.link(user, network, identity);
		}
		if (user.banned) {
			return "NACK";
		}
		return user.challenge();
	}

	/**
	 * "connect_net?o=&t=&s=" and "link?o=&t=&s=": links the network identity to the signed-in
	 * user. ALREADY_LINKED when another account has it, NACK for a bad token or no session.
	 */
	Object link(Connection conn, Request request)
	{
		String network = request.get("o");
		String identity = tokenIdentity(network, request.get("t"));
		if (conn.user == null || identity == null) {
			return "NACK";
		}
		User owner = server.networkAccount(network, identity);
		if (owner != null && owner != conn.user) {
			return "ALREADY_LINKED";
		}
		server.link(conn.user, network, identity);
		pushLinked(conn.user, network, identity);
		return "ACK";
	}

	/**
	 * The sign-in stand-ins' token rule: "<network>:<identity>".
	 */
	static String tokenIdentity(String network, String token)
	{
		if (network == null || network.isEmpty() || token == null || !token.startsWith(network + ":")) {
			return null;
		}
		String identity = token.substring(network.length() + 1);
		return identity.isEmpty() ? null : identity;
	}

	/**
	 * "signup?p=android&e=<address>" (the address unencoded): makes an account signing in with
	 * the address and a new password (the mail the user would get; see account(address)) and
	 * replies ACK. A malformed address, or one of an account already in use, gets NACK. An
	 * address signed up but never signed in may sign up again (same password).
	 */
	Object signup(Connection conn, Request request)
	{
		String address = request.raw("e");
		if (address == null || !EMAIL.matcher(address.trim()).matches()) {
			return "NACK";
		}
		address = address.trim();
		User user = server.account(address);
		if (user == null) {
			user = server.newUser(address.substring(0, address.indexOf('@')));
			user.identifier = address;
			user.email = address;
			user.password = StandInServer.randomString(10);
			server.byIdentifier.put(StandInServer.key(address), user);
		} else if (user.signedIn || user.email == null || user.banned) {
			return "NACK";
		}
		return "ACK";
	}

	/**
	 * "logout": the session on this connection ends.
	 */
	Object logout(Connection conn, Request request)
	{
		server.unbind(conn);
		return "ACK";
	}

	/**
	 * "delete_user": deletes the signed-in account.
	 */
	Object deleteUser(Connection conn, Request request)
	{
		if (conn.user == null) {
			return "NACK";
		}
		server.delete(conn.user);
		return "ACK";
	}

	/**
	 * The own account as NotifHandler reads it: media host, nickname, job title, about me,
	 * hometown, avatar, interests, affiliations, linked networks.
	 */
	void pushOwnAccount(User user)
	{
		server.pushOnce(user, "CDN", server.httpHost());
		server.pushOnce(user, "CDNS", StandInServer.MEDIA_REGION, server.httpHost());
		server.pushOnce(user, "NOTIFY_NICKNAME", user.id, user.nickname);
		// The account's state flags come as the kind of the own profile's contact line, which is
		// taken off the attendee list again at once (the own lines below then set the profile).
		if (user.stateFlags != 0) {
			server.pushOnce(user, MainScreenCommands.contact(user));
			server.pushOnce(user, "REMOVE_CONTACT", "", user.id);
		}
		server.pushOnce(user, "JT", user.jobTitle);
		server.pushOnce(user, "ABOUT_ME", user.aboutMe);
		if (!user.hometown.isEmpty()) {
			server.pushOnce(user, "HOMETOWN", user.hometown);
		}
		// an empty AVATAR means "nothing imported" to the client
		if (!user.avatar.isEmpty()) {
			server.pushOnce(user, "AVATAR", user.avatar);
		}
		for (Map.Entry<String, String> interest : user.interests.entrySet()) {
			server.pushOnce(user, "INT", interest.getKey(), interest.getValue());
		}
		for (User.Affiliation affiliation : user.affiliations) {
			server.pushOnce(user, "AFFIL", affiliation.badgeId, affiliation.title, "", "", "",
					affiliation.type, affiliation.caption);
		}
		for (Map.Entry<String, String> network : user.networks.entrySet()) {
			pushLinked(user, network.getKey(), network.getValue());
		}
	}

	/**
	 * LINKED for each linked network (the client sets its flag), with the names the client
	 * shows: Twitter (name in field 3), Instagram (name in 2, id in 3).
	 */
	void pushLinked(User user, String network, String identity)
	{
		if (network.equals("TW")) {
			server.pushOnce(user, "LINKED", "TW", "", identity);
		} else if (network.equals("IG")) {
			server.pushOnce(user, "LINKED", "IG", identity, identity);
		} else {
			server.pushOnce(user, "LINKED", network, "", "");
		}
	}
}
