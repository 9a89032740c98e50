// Stand-in of the beacon cloud that the app's beacon SDK (com.beacons.sdk.cloud.api.AnalyticsManager)
// talks to (no original; the real one can't be had). It serves on the server stand-in's HTTP side
// under /cloud/, the base URL it gives the app (setting app.beacon.cloudUrl), and answers only the
// app registered with it (HTTP basic authentication with app.beacon.appId and app.beacon.appToken,
// else 401):
//   GET  /cloud/beacons/<uuid>/<major>/<minor>: the real identity of a secure beacon that
//        advertises SECURE_UUID with that major and minor, {"proximityUuid","major","minor"}, or 404;
//   POST /cloud/analytics/telemetry: a JSON array of telemetry events, kept in order.
// Tests add secure beacons with addSecureBeacon(...) and read the telemetry received.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class BeaconCloud
{
	public static final String PATH = "/cloud/";
	/** The proximity UUID every secure beacon advertises in place of its own (app.beacon.secureUuids). */
	public static final UUID SECURE_UUID = UUID.fromString("d0d0cafe-5ec0-4e1d-9a3b-5ecbeac0d0d0");

	final StandInServer server;
	/** The app registered with the cloud. */
	public final String appId = "calmetra-" + StandInServer.randomString(6).toLowerCase(Locale.ROOT);
	public final String appToken = StandInServer.randomString(32);
	/** "major:minor" a secure beacon advertises, to its real {"proximityUuid","major","minor"}. */
	final Map<String, JSONObject> secureBeacons = new HashMap<>();
	final List<JSONObject> telemetry = new ArrayList<>();

	BeaconCloud(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handleHttp(PATH, this::serve);
	}

	/** The settings that point the app's beacon SDK at this cloud, as the registered app. */
	void addAppProperties(Properties p)
	{
		p.setProperty("app.beacon.cloudUrl", server.httpUrl() + PATH.substring(0, PATH.length() - 1));
		p.setProperty("app.beacon.appId", appId);
		p.setProperty("app.beacon.appToken", appToken);
		p.setProperty("app.beacon.secureUuids", SECURE_UUID.toString());
	}

	/** A secure beacon that advertises SECURE_UUID, major and minor, and is really uuid:realMajor:realMinor. */
	public synchronized void addSecureBeacon(int major, int minor, String uuid, int realMajor, int realMinor)
	{
		try {
			secureBeacons.put(major + ":" + minor, new JSONObject().put("proximityUuid", uuid)
					.put("major", realMajor).put("minor", realMinor));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The telemetry events received so far, oldest first. */
	public synchronized List<JSONObject> telemetry()
	{
		return new ArrayList<>(telemetry);
	}

	void serve(HttpExchange exchange) throws IOException
	{
		String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
		String method = exchange.getRequestMethod();
		int status = 200;
		String answer = "";
		if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
			status = 401;
		} else if (method.equals("GET") && path.length == 4 && path[0].equals("beacons")) {
			JSONObject beacon = lookup(path[1], path[2], path[3]);
			if (beacon == null) {
				status = 404;
			} else {
				answer = beacon.toString();
			}
		} else if (method.equals("POST") && String.join("/", path).equals("analytics/telemetry")) {
			try {
				receive(new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} catch (JSONException e) {
				status = 400;
			}
		} else {
			status = 404;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	boolean authorized(String header)
	{
		String expected = Base64.getEncoder().encodeToString((appId + ":" + appToken).getBytes(StandardCharsets.UTF_8));
		return ("Basic " + expected).equals(header);
	}

	synchronized JSONObject lookup(String uuid, String major, String minor)
	{
		try {
			return UUID.fromString(uuid).equals(SECURE_UUID) ? secureBeacons.get(Integer.parseInt(major) + ":" + Integer.parseInt(minor)) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	synchronized void receive(JSONArray events) throws JSONException
	{
		for (int i = 0; i < events.length(); i++) {
			telemetry.add(events.getJSONObject(i));
		}
	}
}
