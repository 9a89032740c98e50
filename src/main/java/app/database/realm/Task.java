/*
 * Realm model for a task record whose Java fields are stored under different column names:
 * priority as status, startTime as senderId, endTime as ackId, summary as userId and lastSeen as
 * timestamp. Level, description and code keep their own names. The setters write the fields
 * directly, while the public getters read through the realmGet$ accessors, which a Realm proxy
 * subclass can override for managed objects. Several getters are named after the column rather
 * than the field, such as getSenderId returning startTime.
 */
package app.database.realm;

import io.realm.RealmObject;
import io.realm.app_database_realm_TaskRealmProxyInterface;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

public class Task extends RealmObject implements app_database_realm_TaskRealmProxyInterface {

    @RealmField("status")
    public int priority;
    public int level;
    @RealmField("senderId")
    public long startTime;
    @RealmField("ackId")
    public long endTime;
    /**
     * Although its column is userId, the field is a String, so whatever id it carries is held as
     * text.
     */
    @RealmField("userId")
    public String summary;
    @RealmField("timestamp")
    public long lastSeen;
    public String description;
    public String code;

    /**
     * Only a Realm-generated proxy passes the instanceof check; an unmanaged Task built with new
     * skips the context injection.
     */
    public Task() {
        // lets Realm set up the managed proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$priority() {
        return priority;
    }

    @Override
    public int realmGet$level() {
        return level;
    }

    @Override
    public long realmGet$endTime() {
        return endTime;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public long realmGet$lastSeen() {
        return lastSeen;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    /**
     * Reads through the interface getter realmGet$priority(), which returns priority unchanged.
     */
    public int getPriority() {
        return realmGet$priority();
    }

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
     * Reads through the interface getter realmGet$description(), which returns description
     * unchanged.
     */
    public String getDescription() {
        return realmGet$description();
    }

    public long getSenderId() {
        return realmGet$startTime();
    }

    /**
     * The type comes from level, the one int field stored under its own name.
     */
    public int getType() {
        return realmGet$level();
    }

    /**
     * Returns endTime, which is stored in the ackId column.
     */
    public long getAckId() {
        return realmGet$endTime();
    }

    /**
     * Returns lastSeen, which is stored in the timestamp column.
     */
    public long getTimestamp() {
        return realmGet$lastSeen();
    }

    /**
     * Returns the code field, stored in a column also named code.
     */
    public String getMetaData() {
        return realmGet$code();
    }
}
