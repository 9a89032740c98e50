// Stand-in of the app's server (no original): the devices whose key bundles a user registered for
// end-to-end encryption and the ciphertext it routes between them, which it cannot read.
// "register_crypto?d=<json>" registers (or replaces) the device of the connection's user with its
// identity key, signed pre-key and one-time pre-keys; "register_pre_keys?d=<json>" adds one-time
// pre-keys. "get_devices?u=<user id>&known=<device ids>": the bundles of the devices the asking
// client does not know yet, and the known ids that are no longer registered;
// "get_missing_devices?d={<user id>:[device ids]}": the bundles of those devices. Each bundle hands
// out one one-time pre-key (never the last-resort one). "group_devices?id=<group>&cs=<checksum>":
// the caller's device id, whether every other member has a device, and the member devices when the
// checksum differs. "mess?d={<user id>:{<device id>:<ciphertext>}}&seq=&direct=" pushes each
// ciphertext as ENC_MSG; "send_enc_group_msg?payload={groupId,message}&seq=" pushes ENC_GROUP_MSG
// to the other members.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeyCommands
{
	final StandInServer server;
	/** Per user: device id to its registration (uuid, registrationId, identity, signedPreKey, preKeys, lastResortId). */
	final Map<User, Map<Integer, JSONObject>> devices = new HashMap<>();
	/** Per user: the encrypted pushes routed to the user (ENC_MSG / ENC_GROUP_MSG fields). */
	final Map<User, List<String[]>> held = new HashMap<>();
	int nextDeviceId = 1;
	long nextMessageId = 1;

	KeyCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("register_crypto", (conn, request) -> conn.user == null ? "NACK" : register(conn.user, request.get("d", "{}")));
		server.handle("register_pre_keys", this::preKeys);
		server.handle("get_devices", this::devices);
		server.handle("get_missing_devices", this::missingDevices);
		server.handle("group_devices", this::groupDevices);
		server.handle("mess", (conn, request) -> conn.user == null ? "NACK"
				: route(conn.user, deviceOf(conn.user, conn.device), new JSONObject(request.get("d", "{}"))));
		server.handle("send_enc_group_msg", this::groupMessage);
	}

	/** Registers the user's device as register_crypto does; returns "ACK". */
	public String register(User user, String json) throws JSONException
	{
		synchronized (server) {
			JSONObject keys = new JSONObject(json);
			Map<Integer, JSONObject> registered = devices.computeIfAbsent(user, u -> new TreeMap<>());
			int id = deviceOf(user, keys.getString("deviceUUID"));
			JSONObject device = id == 0 ? new JSONObject().put("preKeys", new JSONObject()) : registered.get(id);
			if (id == 0) id = nextDeviceId++;
			device.put("uuid", keys.getString("deviceUUID"))
					.put("registrationId", keys.getInt("registrationId"))
					.put("identity", keys.getString("identity"))
					.put("signedPreKey", keys.getJSONObject("signedPreKey"))
					.put("lastResortId", keys.optInt("lastResortId", 1));
			addPreKeys(device, keys.optJSONObject("preKeys"));
			registered.put(id, device);
			return "ACK";
		}
	}

	/** The id of the user's device with this uuid, 0 when it has none. */
	public int deviceOf(User user, String uuid)
	{
		synchronized (server) {
			for (Map.Entry<Integer, JSONObject> device : devices.getOrDefault(user, new TreeMap<>()).entrySet()) {
				if (device.getValue().optString("uuid").equals(uuid)) return device.getKey();
			}
			return 0;
		}
	}

	/** The encrypted pushes routed to the user so far, each split into its fields. */
	public List<String[]> held(User user)
	{
		synchronized (server) {
			return new ArrayList<>(held.getOrDefault(user, new ArrayList<>()));
		}
	}

	static void addPreKeys(JSONObject device, JSONObject preKeys) throws JSONException
	{
		if (preKeys == null) return;
		for (Iterator<String> ids = preKeys.keys(); ids.hasNext(); ) {
			String id = ids.next();
			device.getJSONObject("preKeys").put(id, preKeys.getString(id));
		}
	}

	Object preKeys(Connection conn, Request request) throws JSONException
	{
		JSONObject keys = new JSONObject(request.get("d", "{}"));
		JSONObject device = conn.user == null ? null
				: devices.getOrDefault(conn.user, new TreeMap<>()).get(deviceOf(conn.user, keys.optString("deviceUUID")));
		if (device == null) return "NACK";
		addPreKeys(device, keys.optJSONObject("preKeys"));
		return "ACK";
	}

	/** The device's bundle, using up one of its one-time pre-keys (the last-resort one stays). */
	static JSONObject bundle(int id, JSONObject device) throws JSONException
	{
		JSONObject preKeys = device.getJSONObject("preKeys");
		String lastResort = String.valueOf(device.getInt("lastResortId"));
		String preKeyId = lastResort;
		for (Iterator<String> ids = preKeys.keys(); ids.hasNext(); ) {
			String candidate = ids.next();
			if (!candidate.equals(lastResort)) {
				preKeyId = candidate;
				break;
			}
		}
		JSONObject preKey = new JSONObject().put("id", Integer.parseInt(preKeyId)).put("key", preKeys.getString(preKeyId));
		if (!preKeyId.equals(lastResort)) preKeys.remove(preKeyId);
		return new JSONObject().put("id", id).put("registrationId", device.getInt("registrationId"))
				.put("identity", device.getString("identity")).put("preKey", preKey)
				.put("signedPreKey", device.getJSONObject("signedPreKey"));
	}

	Object devices(Connection conn, Request request) throws JSONException
	{
		User user = server.user(request.getLong("u", 0));
		Map<Integer, JSONObject> registered = user == null ? new TreeMap<>() : devices.getOrDefault(user, new TreeMap<>());
		List<Integer> known = new ArrayList<>();
		JSONArray deleted = new JSONArray();
		for (String id : request.get("known", "").split(",")) {
			if (id.trim().isEmpty()) continue;
			known.add(Integer.parseInt(id.trim()));
			if (!registered.containsKey(Integer.parseInt(id.trim()))) deleted.put(Integer.parseInt(id.trim()));
		}
		JSONArray bundles = new JSONArray();
		for (Map.Entry<Integer, JSONObject> device : registered.entrySet()) {
			if (!known.contains(device.getKey())) bundles.put(bundle(device.getKey(), device.getValue()));
		}
		return new JSONObject().put("devices", bundles).put("deletedDeviceIds", deleted).toString();
	}

	Object missingDevices(Connection conn, Request request) throws JSONException
	{
		JSONObject wanted = new JSONObject(request.get("d", "{}"));
		JSONObject reply = new JSONObject();
		for (Iterator<String> ids = wanted.keys(); ids.hasNext(); ) {
			String userId = ids.next();
			User user = server.user(Long.parseLong(userId));
			Map<Integer, JSONObject> registered = user == null ? new TreeMap<>() : devices.getOrDefault(user, new TreeMap<>());
			JSONArray bundles = new JSONArray();
			JSONArray deviceIds = wanted.getJSONArray(userId);
			for (int i = 0; i < deviceIds.length(); i++) {
				JSONObject device = registered.get(deviceIds.getInt(i));
				if (device != null) bundles.put(bundle(deviceIds.getInt(i), device));
			}
			reply.put(userId, new JSONObject().put("devices", bundles));
		}
		return reply.toString();
	}

	Object groupDevices(Connection conn, Request request) throws JSONException
	{
		Chat chat = server.chats().chat(request.get("id", ""));
		if (conn.user == null || chat == null || !chat.members.contains(conn.user)) return "NACK";
		int self = deviceOf(conn.user, conn.device);
		JSONObject members = new JSONObject();
		boolean secure = true;
		for (User member : chat.members) {
			JSONArray ids = new JSONArray();
			for (int id : devices.getOrDefault(member, new TreeMap<>()).keySet()) {
				if (id != self) ids.put(id);
			}
			if (member != conn.user) secure &= ids.length() > 0;
			members.put(String.valueOf(member.id), ids);
		}
		long checksum = members.toString().hashCode() & 0xffffffffL | 1;
		JSONObject reply = new JSONObject().put("deviceId", self).put("secure", secure);
		if (checksum != request.getLong("cs", 0)) reply.put("checksum", checksum).put("members", members);
		return reply.toString();
	}

	/** Pushes each ciphertext to its user as ENC_MSG from this user's device; "ACK~<time>~<date>". */
	public String route(User from, int fromDevice, JSONObject deviceMessages) throws JSONException
	{
		synchronized (server) {
			long time = server.chats().nextTime();
			String identity = devices.getOrDefault(from, new TreeMap<>()).getOrDefault(fromDevice, new JSONObject()).optString("identity");
			for (Iterator<String> ids = deviceMessages.keys(); ids.hasNext(); ) {
				String userId = ids.next();
				User user = server.user(Long.parseLong(userId));
				JSONObject messages = deviceMessages.getJSONObject(userId);
				for (Iterator<String> deviceIds = messages.keys(); user != null && deviceIds.hasNext(); ) {
					hold(user, "ENC_MSG", from.id, fromDevice, nextMessageId++, messages.getString(deviceIds.next()), time, identity);
				}
			}
			return "ACK~" + time + "~" + ChatCommands.date(time);
		}
	}

	Object groupMessage(Connection conn, Request request) throws JSONException
	{
		JSONObject payload = new JSONObject(request.get("payload", "{}"));
		if (conn.user == null) return "NACK";
		return sendGroup(conn.user, deviceOf(conn.user, conn.device), payload.optString("groupId"), payload.getString("message"));
	}

	/** Pushes the group ciphertext to the group's other members as ENC_GROUP_MSG; "ACK~<time>~<date>". */
	public String sendGroup(User from, int fromDevice, String groupId, String message)
	{
		synchronized (server) {
			Chat chat = server.chats().chat(groupId);
			if (chat == null || !chat.members.contains(from)) return "NACK";
			long time = server.chats().nextTime();
			long messageId = nextMessageId++;
			for (User member : chat.members) {
				if (member != from) hold(member, "ENC_GROUP_MSG", from.id, fromDevice, messageId, message, chat.id, time);
			}
			return "ACK~" + time + "~" + ChatCommands.date(time);
		}
	}

	void hold(User user, Object... fields)
	{
		String[] line = new String[fields.length];
		for (int i = 0; i < fields.length; i++) line[i] = String.valueOf(fields[i]);
		held.computeIfAbsent(user, u -> new ArrayList<>()).add(line);
		server.push(user, fields);
	}
}
