package app.mint;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every event. The JSON holds the device and app state from AgentConfig and every public
 * field of the event's class, so subclasses such as ErrorReport need no toJson of their own.
 */
public class BaseEvent implements Reportable {

    public byte type;
    // wall-clock time of creation in ms
    public long timestamp;
    public HashMap<String, Object> extraData;
    // the description of a custom event; null for the others
    public String description;

    public BaseEvent(byte type, HashMap<String, Object> extraData, String description) {
        this.type = type;
        this.extraData = extraData;
        this.description = description;
        this.timestamp = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appVersionName", AgentConfig.appVersionName);
            json.put("appVersionCode", AgentConfig.appVersionCode);
            json.put("packageName", AgentConfig.packageName);
            json.put("osVersion", AgentConfig.osVersion);
            json.put("device", AgentConfig.deviceModel);
            json.put("manufacturer", AgentConfig.deviceManufacturer);
            json.put("carrier", AgentConfig.carrierName);
            json.put("connection", AgentConfig.connectionType);
            json.put("state", AgentConfig.connectionState);
            json.put("orientation", AgentConfig.screenOrientation);
            json.put("locale", AgentConfig.country);
            json.put("rooted", AgentConfig.rooted);
            json.put("uuid", AgentConfig.deviceHash);
            json.put("userIdentifier", AgentConfig.userIdPrefix);

            for (Field field : getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    json.put(field.getName(), JSONObject.wrap(field.get(this)));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Queues the event, followed by its timestamped type suffix, for the next flush.
     */
    public void send() {
        EventSender.send(toJson().toString() + AgentConfig.getTimestampedMessage(type));
    }
}
