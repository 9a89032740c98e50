/*
 * Event of type 11 built by the trim listener with the current and last trim level names and the
 * app heap total in MB; send adds these three fields to the base JSON and hands the text to
 * EventSender.
 */
package app.mint;

import org.json.JSONException;
import org.json.JSONObject;

public class TrimEvent extends BaseEvent implements Reportable {
    public String level;
    public String levelLast;
    public String memAppTotal;
    public TrimEvent(String level, String levelLast, String memAppTotal) {
        super((byte) 11, null, null);
        this.level = level;
        this.levelLast = levelLast;
        this.memAppTotal = memAppTotal;
    }

    public void send() {
        JSONObject json = this.toJson();
        try {
            json.put("level", level);
            json.put("levelLast", levelLast);
            json.put("memAppTotal", memAppTotal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = json.toString();
        // The timestamped suffix goes after the closing JSON brace, not inside the object.
        msg = msg + AgentConfig.getTimestampedMessage(type);
        EventSender.send(msg);
    }
}
