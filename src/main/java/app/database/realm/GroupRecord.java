package app.database.realm;

import app.realm.model.s0;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

public class GroupRecord extends RealmObject implements s0 {
    @PrimaryKey
    @RealmField("id")
    public String groupId;

    public String groupName;

    public int unreadCount;

    public String avatarUrl;

    public int lastMessageType;

    public int messageType;

    public long lastTimestamp;

    public RealmList<Member> members;

    public GroupRecord() {
        // let a managed proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getGroupKey() {
        return g();
    }

    public String getGroupName() {
        return u();
    }

    public int getType() {
        return b();
    }

    public long getLastTime() {
        return f();
    }

    public String getLastMessage() {
        return d();
    }

    public int getLastMessageType() {
        return l();
    }

    public int getUnreadCount() {
        return i();
    }

    public RealmList<Member> getMembers() {
        return x();
    }
    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setMembers(RealmList<Member> members) {
        this.members = members;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int b() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String d() {
        return avatarUrl;
    }

    @Override
    public long f() {
        return lastTimestamp;
    }

    @Override
    public String g() {
        return groupId;
    }

    @Override
    public int i() {
        return messageType;
    }

    @Override
    public int l() {
        return lastMessageType;
    }

    @Override
    public String u() {
        return groupName;
    }

    @Override
    public RealmList x() {
        return members;
    }

}
