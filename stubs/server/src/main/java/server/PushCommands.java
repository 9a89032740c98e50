// Stand-in of the app's server (no original): push tokens ("set_pn?t=<token>") and the data
// messages the server sends to them. The real server hands them to Firebase, which this stand-in
// can't reach: they wait here, per token, until the host that plays Firebase takes them
// (take(token)) and delivers them to the app's messaging service.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushCommands
{
	final StandInServer server;
	/** The token each user's device registered last. */
	final Map<User, String> tokens = new HashMap<>();
	/** The data messages sent to each token and not yet taken by Firebase. */
	final Map<String, List<Map<String, String>>> outbox = new HashMap<>();

	PushCommands(StandInServer server)
	{
		this.server = server;
	}

	PushCommands register()
	{
		server.handle("set_pn", this::setToken);
		return this;
	}

	/**
	 * "set_pn?t=<token>": the signed-in user's device takes pushes under this token from now on.
	 */
	synchronized Object setToken(Connection conn, Request request)
	{
		String token = request.get("t", "");
		if (conn.user == null || token.isEmpty()) {
			return "NACK";
		}
		tokens.put(conn.user, token);
		return "ACK";
	}

	/** The user's push token, or null when the device registered none. */
	public synchronized String token(User user)
	{
		return tokens.get(user);
	}

	/**
	 * Sends the user a data message of key/value pairs ("type", "4", "text", ...), after the
	 * sender's "id", "nickname" and "avatar" (its URL on the media host) when there is a sender;
	 * the pairs given win. False when the user has no token: the message goes nowhere, as with
	 * Firebase.
	 */
	public synchronized boolean send(User user, User from, String... data)
	{
		String token = tokens.get(user);
		if (token == null) {
			return false;
		}
		Map<String, String> message = new LinkedHashMap<>();
		if (from != null) {
			message.put("id", String.valueOf(from.id));
			message.put("nickname", from.nickname);
			if (!from.avatar.isEmpty()) {
				message.put("avatar", "http://" + server.httpHost() + "/avatars/" + MediaStore.name(from.avatar) + "-96x96.jpg");
			}
		}
		for (int i = 0; i + 1 < data.length; i += 2) {
			message.put(data[i], data[i + 1]);
		}
		outbox.computeIfAbsent(token, t -> new ArrayList<>()).add(message);
		return true;
	}

	/** The messages sent to this token since the last call, oldest first. */
	public synchronized List<Map<String, String>> take(String token)
	{
		List<Map<String, String>> messages = outbox.remove(token);
		return messages == null ? new ArrayList<>() : messages;
	}
}
