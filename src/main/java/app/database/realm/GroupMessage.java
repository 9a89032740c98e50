package app.database.realm;

import app.realm.model.q0;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class GroupMessage extends RealmObject implements q0 {

    public String groupId;

    public int senderId;

    public String text;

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
    public int b() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public int c() {
        return senderId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String j() {
        return text;
    }

    @Override
    public String k() {
        return metadata;
    }

    @Override
    public long m() {
        return timestamp;
    }

    @Override
    public String o() {
        return groupId;
    }
}
