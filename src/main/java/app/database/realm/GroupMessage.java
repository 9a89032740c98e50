/*
 * Realm model for one stored group chat message, written by AddGroupHistoryTask and read back in
 * ChatDatabase.loadHistory. It has no primary key, so each insert adds a new row even for a
 * repeated message; ClearHistoryTask removes rows by groupId. The setters write plain fields, and
 * the realmGet$ accessors return them for an object that Realm does not manage.
 */
package app.database.realm;

import io.realm.RealmObject;
import io.realm.app_database_realm_GroupMessageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class GroupMessage extends RealmObject implements app_database_realm_GroupMessageRealmProxyInterface {

    public String groupId;

    public int senderId;

    public String text;

    /**
     * Creation time copied from the message. loadHistory keeps rows below maxTimestamp and sorts
     * them on this field, newest first.
     */
    public long timestamp;

    public String metadata;

    public int messageType;

    public GroupMessage() {
        // let a managed proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int realmGet$messageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public int realmGet$senderId() {
        return senderId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$metadata() {
        return metadata;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }
}
