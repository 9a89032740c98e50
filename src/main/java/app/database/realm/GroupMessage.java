package app.database.realm;

import app.realm.model.g0;
import app.realm.model.q0;

public class GroupMessage extends g0 implements q0 {

    public String groupId;

    public int senderId;

    public String text;

    public long timestamp;

    public String metadata;

    public int messageType;

    public GroupMessage() {
        // let a managed proxy set up its object context
        if (this instanceof f.a.x0.o) {
            ((f.a.x0.o) this).n();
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
