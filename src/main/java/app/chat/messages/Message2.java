/*
 * Base for every chat message: it holds owner, payload, timestamps, delivery status and optional
 * JSON metadata, while subclasses fix the type code, type name and persistability. Each instance
 * takes a uid from a shared counter seeded with the current epoch seconds. Equality and hashing
 * use only that uid, so two messages with identical content stay distinct. Status starts at -1 and
 * moves to 0 once setServerTime or clearPending runs. description and json are linked: setJson
 * copies "descr" into description, and getJson builds json from description when none is set.
 */
package app.chat.messages;

import android.content.Context;
import android.graphics.Bitmap;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.notify.AppManager;

import com.calmetra.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message2 {

    // contador para gerar os uids
    public volatile static long idCounter = System.currentTimeMillis() / 1000L;

    /**
     * A server time moves a message still at -1 to 0 but leaves a status of 1 or 2 untouched.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        if (status < 0)
            status = 0;
    }

    // unique id to prevent duplicates
    public String uid;

    public Profile owner;

    public Object payload;

    /**
     * A null owner is read as the own profile.
     */
    public Profile getOwner() {
        return owner == null ? ProfileRegistry.selfProfile : owner;
    }

    public abstract boolean isPersistable();

    // número de sequência local, atribuído na primeira leitura
    public long sequenceId = 0;
    public static long localIdCounter = 0;
    /**
     * Numbered on first call from a process-wide counter starting at 1, so the order follows first
     * reads, not creation. A nonzero value from setSequenceId stops renumbering.
     */
    public long getSequenceNumber() {
        if (sequenceId == 0L)
            sequenceId = ++localIdCounter;
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public long createdAt;
    public long serverTime;

    /**
     * Non-persistable messages are never self-owned; otherwise a null owner or a matching userId
     * counts as self.
     */
    public boolean isSelfOwned() {
    	if (!isPersistable())
    	    return false;
	    return owner == null || owner.userId.equals(ProfileRegistry.selfProfile.userId);
    }

    /**
     * Uses the shared static calendar in its default time zone to turn createdAt into a day
     * number.
     */
    public int getDayOfYear() {
        calendar.setTime(new Date(createdAt));
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public Message2(Object payload, Profile owner, int type) {

        createdAt = System.currentTimeMillis();
        // The increment is locked on the class so that two messages built at the same time get
        // different uids.
        synchronized (Message2.class) {
            uid = String.valueOf(idCounter++);
        }
        this.payload = payload;
        this.owner = owner;
        this.type = type;
        this.status = -1; // inexistent
	}

    public Bitmap thumbnail;

    public Object tag;
	public boolean pending;

    // -1 inexistente, 0 ok, 1 entregue, 2 falhou
    public int status;

    public String description;
    public JSONObject json;

    /**
     * Null or empty text is ignored; malformed JSON is printed and leaves json and description
     * unchanged.
     */
    public void loadJson(String json) {
        if (json != null && json.length() != 0) {

            try {
                setJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setJson(JSONObject json) {

        if (json == null)
            return;

        // A "descr" key overwrites description; json is stored only when that read does not throw.
        try {
            if (json.has("descr")) {
                description = json.getString("descr");
            }
            this.json = json;
        } catch (JSONException e) {
        }
    }

    public JSONObject getJson() {
        // se não houver json, monta-o a partir da descrição

        if (json != null)
            return json;

        // Built once and cached in json, so later changes to description do not reach it.
        if (description != null && description.length() > 0) {
            try {
                this.json = new JSONObject();
                this.json.put("descr", description);
                return this.json;
            } catch (JSONException e) {
            }
        }

        return null;
    }

    /**
     * One calendar shared by every message, used only by getDayOfYear.
     */
    public static Calendar calendar = new GregorianCalendar();

	public final int type;

    // texto a mostrar conforme o tipo da mensagem
    public String getLabel() {

        Context context = AppManager.context;
        String msg = "";
        // Types not listed, such as 3, 5, 6, 11, 12 and 13, get an empty label unless a subclass
        // overrides this, as AudioMessage does.
        switch (type) {
            case 0: {
                msg = getPayload().toString();
                break;
            }
            case 1: {
                msg = context.getString(R.string.INFO_PICTURE);
                break;
            }
            case 2:
                msg = context.getString(R.string.INFO_LOCATION);
                break;
            case 7:
                msg = context.getString(R.string.INFO_CROKI);
                break;
            case 9: {
                msg = context.getString(R.string.INFO_AUDIO);
                break;
            }
            case 10:
                msg = context.getString(R.string.INFO_LINK);
                break;
        }

        return msg;
    }

    public abstract String getTypeName();

    /**
     * Only uid counts; payload, owner and status are ignored.
     */
    public boolean equals(Object o) {
        if (o instanceof Message2)
            return uid.equals(((Message2) o).uid);
        return false;
    }

    public int hashCode() {
        return uid.hashCode();
    }

    public boolean isPending() {
        return pending;
    }

    public String toString() {
	    return getPayload().toString();
    }

	public Object getPayload() {
		return payload;
	}

	public boolean isFailed() {
	    return status == 2;
    }

	public void clearPending() {
		pending = false;
		if (status < 0)
			status = 0;
	}

	public boolean isDelivered() {
        return status == 1;
    }

    /**
     * A null payload throws NullPointerException at toString; a payload with empty text gives
     * false.
     */
    public boolean hasPayloadText() {
        String text = getPayload().toString();
        return text!=null && text.length()>0;
    }
}
