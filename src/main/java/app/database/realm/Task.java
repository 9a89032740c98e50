package app.database.realm;

import app.realm.model.u0;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model. All fields are primitives except summary, description and code, so only those three
 * can be null.
 */
public class Task extends RealmObject implements u0 {

    @RealmField("status")
    public int priority;
    public int level;
    @RealmField("senderId")
    public long startTime;
    @RealmField("ackId")
    public long endTime;
    @RealmField("userId")
    public String summary;
    @RealmField("timestamp")
    public long lastSeen;
    public String description;
    public String code;

    public Task() {
        // lets Realm set up the managed proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int h() {
        return priority;
    }

    @Override
    public int b() {
        return level;
    }

    @Override
    public long p() {
        return endTime;
    }

    @Override
    public long c() {
        return startTime;
    }

    @Override
    public String k() {
        return code;
    }

    @Override
    public long m() {
        return lastSeen;
    }

    @Override
    public String j() {
        return description;
    }

    @Override
    public String s() {
        return summary;
    }

    /**
     * Reads through the interface getter h(), which returns priority unchanged.
     */
    public int getPriority() {
        return h();
    }

    /**
     * On a managed object this setter, like the others, must be called inside a Realm write
     * transaction.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Reads through the interface getter j(), which returns description unchanged.
     */
    public String getDescription() {
        return j();
    }

    public long getSenderId() {
        return c();
    }

    public int getType() {
        return b();
    }

    public long getAckId() {
        return p();
    }

    public long getTimestamp() {
        return m();
    }

    public String getMetaData() {
        return k();
    }
}
