// Stand-in of the app's server (no original): the devices whose key bundles a user registered for
// end-to-end encryption, and "get_devices?u=<user id>&known=<device ids>": the bundles of the
// devices the asking client does not know yet, and the known ids that are no longer registered.
// Registering keys (register_crypto, register_pre_keys) and routing ciphertext are not here yet:
// until then every user has no device.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class KeyCommands
{
	final StandInServer server;
	/** Per user: device id to its key bundle as JSON. */
	final Map<User, Map<Integer, String>> devices = new HashMap<>();

	KeyCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_devices", this::devices);
	}

	synchronized Object devices(Connection conn, Request request)
	{
		User user = server.user(request.getLong("u", 0));
		Map<Integer, String> registered = user == null ? new TreeMap<>() : devices.getOrDefault(user, new TreeMap<>());
		StringBuilder known = new StringBuilder();
		StringBuilder deleted = new StringBuilder();
		for (String id : request.get("known", "").split(",")) {
			if (id.isEmpty()) continue;
			known.append(',').append(id.trim());
			if (!registered.containsKey(Integer.parseInt(id.trim()))) {
				deleted.append(deleted.length() > 0 ? "," : "").append(id.trim());
			}
		}
		StringBuilder bundles = new StringBuilder();
		for (Map.Entry<Integer, String> device : registered.entrySet()) {
			if (!(known + ",").contains("," + device.getKey() + ",")) {
				bundles.append(bundles.length() > 0 ? "," : "").append(device.getValue());
			}
		}
		return "{\"devices\":[" + bundles + "],\"deletedDeviceIds\":[" + deleted + "]}";
	}
}
