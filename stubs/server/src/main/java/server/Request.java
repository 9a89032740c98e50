// Stand-in of the app's server (no original): one request line of the app protocol,
// "command?key=value&key=value", parsed leniently because the client does not always encode
// its values (see notes/server-protocol.md §1.6).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request
{
	public final String line;
	public final String command;
	public final Map<String, String> params = new LinkedHashMap<>();

	public Request(String line)
	{
		this.line = line.strip();
		int q = this.line.indexOf('?');
		this.command = q < 0 ? this.line : this.line.substring(0, q);
		if (q < 0) {
			return;
		}

		// A piece without "=" belongs to the previous value, which held a raw "&".
		String last = null;
		for (String piece : this.line.substring(q + 1).split("&", -1)) {
			int eq = piece.indexOf('=');
			if (eq > 0) {
				last = piece.substring(0, eq);
				params.put(last, piece.substring(eq + 1));
			} else if (last != null) {
				params.put(last, params.get(last) + "&" + piece);
			} else if (!piece.isEmpty()) {
				params.put(piece, "");
			}
		}
	}

	/**
	 * The value as it came on the line, for the values the client sends unencoded.
	 */
	public String raw(String key)
	{
		return params.get(key);
	}

	/**
	 * The URL-decoded value, or null.
	 */
	public String get(String key)
	{
		String value = params.get(key);
		return value == null ? null : decode(value);
	}

	public String get(String key, String fallback)
	{
		String value = get(key);
		return value == null ? fallback : value;
	}

	public long getLong(String key, long fallback)
	{
		try {
			return Long.parseLong(get(key, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * URL-decoding that leaves a bad "%" sequence as it is.
	 */
	public static String decode(String value)
	{
		if (value.indexOf('%') < 0 && value.indexOf('+') < 0) {
			return value;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			if (c == '+') {
				out.write(' ');
				i++;
			} else if (c == '%' && i + 2 < value.length() && hex(value.charAt(i + 1)) >= 0 && hex(value.charAt(i + 2)) >= 0) {
				out.write(hex(value.charAt(i + 1)) * 16 + hex(value.charAt(i + 2)));
				i += 3;
			} else {
				int cp = value.codePointAt(i);
				byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				out.write(bytes, 0, bytes.length);
				i += Character.charCount(cp);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static int hex(char c)
	{
		return Character.digit(c, 16);
	}

	@Override
	public String toString()
	{
		return line;
	}
}
