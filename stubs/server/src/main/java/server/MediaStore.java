// Stand-in of the app's media host (no original): the HTTP side of the server stand-in that keeps
// uploaded media in memory and serves them back (app.net.HttpHelper, AppConfig's url formats).
//   POST /photos/<owner>, POST /avatars/<owner>: the body is kept; the reply is its media id
//     "<region>-<name>".
//   GET /photos/<name>[-<size>].jpg, GET /avatars/<name>[-<size>].jpg: the bytes (any size suffix
//     serves the one upload; the stand-in does not scale).
//   POST /audio/m4a: the body is kept; the reply is its id "<yyyy>/<name>".
//   GET /audio/<yyyy>/<name>.m4a: the bytes.
// The picture of a network account (import_avatar) is an avatar whose owner is "<network>:<identity>".
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class MediaStore
{
	final StandInServer server;
	/** "<kind>/<name>" to the bytes, e.g. "photos/a1b2...", "audio/2024/a1b2...". */
	final Map<String, byte[]> files = new HashMap<>();
	/** The same keys to the owner named in the upload path (a user id, or the client's "g"/"s"). */
	final Map<String, String> owners = new HashMap<>();

	MediaStore(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handleHttp("/photos/", exchange -> serve(exchange, "photos"));
		server.handleHttp("/avatars/", exchange -> serve(exchange, "avatars"));
		server.handleHttp("/audio/", exchange -> serve(exchange, "audio"));
	}

	// ---- the API for tests and other areas ----

	/**
	 * Keeps the bytes and returns their id: "<region>-<name>" for photos and avatars,
	 * "<yyyy>/<name>" for audio.
	 */
	public synchronized String put(String kind, String owner, byte[] bytes)
	{
		String name = StandInServer.randomString(16);
		String id;
		if (kind.equals("audio")) {
			id = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR) + "/" + name;
		} else {
			id = StandInServer.MEDIA_REGION + "-" + name;
		}
		files.put(kind + "/" + name(id), bytes);
		owners.put(kind + "/" + name(id), owner);
		return id;
	}

	/** The bytes of a media id (as put returned it) of that kind, or null. */
	public synchronized byte[] get(String kind, String id)
	{
		return files.get(kind + "/" + name(id));
	}

	/** Who uploaded it (the owner of the upload path), or null. */
	public synchronized String owner(String kind, String id)
	{
		return owners.get(kind + "/" + name(id));
	}

	/** The id of a photo or avatar of that owner, or null. */
	public synchronized String ownedBy(String kind, String owner)
	{
		for (Map.Entry<String, String> file : owners.entrySet()) {
			if (file.getKey().startsWith(kind + "/") && file.getValue().equals(owner)) {
				return StandInServer.MEDIA_REGION + "-" + file.getKey().substring(kind.length() + 1);
			}
		}
		return null;
	}

	/** "us-abc" gives "abc"; an audio id "2024/abc" stays whole. */
	static String name(String id)
	{
		int dash = id.indexOf('-');
		return dash == 2 ? id.substring(3) : id;
	}

	// ---- HTTP ----

	void serve(HttpExchange exchange, String kind) throws IOException
	{
		try {
			String path = exchange.getRequestURI().getPath().substring(kind.length() + 2);
			if (exchange.getRequestMethod().equals("POST")) {
				byte[] body = exchange.getRequestBody().readAllBytes();
				if (body.length == 0) {
					reply(exchange, 400, "empty".getBytes(StandardCharsets.UTF_8), "text/plain");
					return;
				}
				reply(exchange, 200, put(kind, path, body).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			// "<name>[-<size>].<ext>" (audio: "<yyyy>/<name>.m4a")
			int dot = path.lastIndexOf('.');
			String name = dot > 0 ? path.substring(0, dot) : path;
			if (!kind.equals("audio") && name.indexOf('-') > 0) {
				name = name.substring(0, name.indexOf('-'));
			}
			byte[] bytes;
			synchronized (this) {
				bytes = files.get(kind + "/" + name);
			}
			if (bytes == null) {
				reply(exchange, 404, new byte[0], "text/plain");
			} else {
				reply(exchange, 200, bytes, kind.equals("audio") ? "audio/mp4" : "image/jpeg");
			}
		} finally {
			exchange.close();
		}
	}

	static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
