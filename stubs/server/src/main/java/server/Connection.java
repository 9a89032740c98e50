// Stand-in of the app's server (no original): one client WebSocket and the session on it.
package server;

import org.java_websocket.WebSocket;

public final class Connection
{
	public final WebSocket socket;
	/** The user the connection signed in as (login? / relogin?), null before and after. */
	public User user;
	/** The client's ANDROID_ID, "sw" and "v" of its login line. */
	public String device;
	public String client;
	public String version;
	/** The last push id of the user's queue already sent on this connection. */
	int sentUpTo;

	Connection(WebSocket socket)
	{
		this.socket = socket;
	}
}
