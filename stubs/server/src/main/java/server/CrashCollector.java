// Stand-in of the crash and performance reporting service that the app's SDK (app.mint) sends to
// (no original; the real one can't be had). It serves on the server stand-in's HTTP side under
// /mint/<key>/, the base URL it gives the app (settings app.mint.url and app.mint.apiKey). Each
// POST carries events, one a line, "{json}{^1^<type>^<seconds>}", which it keeps in order. A body
// holding the settings ping (type "ping", sent to "0/1?hash=<hash>") is answered with the
// settings it holds, {"remSetVer1":{logLevel, eventLevel, netMonitoring, sessionTime,
// devSettings, hash}}; tests change them through its fields.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashCollector
{
	public static final String PATH = "/mint/";
	static final Pattern LINE = Pattern.compile("(\\{.*\\})\\{\\^1\\^(\\w+)\\^(\\d+)\\}");

	/** One event received: its type ("error", "event", "ping", "trstart", "trim", ...). */
	public static final class Report
	{
		public final String type;
		public final long seconds;
		public final JSONObject json;

		Report(String type, long seconds, JSONObject json)
		{
			this.type = type;
			this.seconds = seconds;
			this.json = json;
		}
	}

	final StandInServer server;
	/** The app's key; the SDK takes 8 to 14 characters. */
	public final String apiKey = StandInServer.randomString(12);
	final List<Report> reports = new ArrayList<>();

	/** The settings handed out: levels as the SDK counts them (10 verbose ... 60 error). */
	public volatile int logLevel = 10;
	public volatile int eventLevel = 10;
	public volatile boolean netMonitoring = false;
	/** Seconds between two settings pings of the app. */
	public volatile int sessionTime = 60;

	CrashCollector(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handleHttp(PATH, this::serve);
	}

	/** The base URL of the app's key. */
	public String url()
	{
		return server.httpUrl() + PATH + apiKey + "/";
	}

	/** The events of this type received so far, oldest first. */
	public synchronized List<Report> reports(String type)
	{
		List<Report> out = new ArrayList<>();
		for (Report report : reports) {
			if (report.type.equals(type)) out.add(report);
		}
		return out;
	}

	void serve(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String answer = "";
		if (!"POST".equals(exchange.getRequestMethod())) {
			status = 405;
		} else if (!exchange.getRequestURI().getPath().startsWith(PATH + apiKey + "/")) {
			status = 403;
		} else {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				answer = receive(body);
			} catch (IllegalArgumentException | JSONException e) {
				StandInServer.log("crash collector: " + e.getMessage());
				status = 400;
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Keeps the body's events, all or none; the answer is the settings when it held a ping. */
	synchronized String receive(String body) throws JSONException
	{
		List<Report> received = new ArrayList<>();
		for (String line : body.split("\n")) {
			if (line.isEmpty()) continue;
			Matcher m = LINE.matcher(line);
			if (!m.matches()) throw new IllegalArgumentException("not an event line: " + line);
			received.add(new Report(m.group(2), Long.parseLong(m.group(3)), new JSONObject(m.group(1))));
		}
		reports.addAll(received);
		for (Report report : received) {
			if (report.type.equals("ping")) return settings();
		}
		return "";
	}

	String settings() throws JSONException
	{
		JSONObject settings = new JSONObject().put("logLevel", logLevel).put("eventLevel", eventLevel)
				.put("netMonitoring", netMonitoring).put("sessionTime", sessionTime)
				.put("devSettings", new JSONObject());
		settings.put("hash", md5(settings.toString()));
		return new JSONObject().put("remSetVer1", settings).toString();
	}

	static String md5(String text)
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
