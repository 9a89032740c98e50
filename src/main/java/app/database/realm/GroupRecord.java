/*
 * Realm model for a stored group room, keyed by its group id, which Realm stores under the field
 * name id, so findGroup and the queries filter on "id". Several getters read fields under other
 * names: getType returns unreadCount, getLastMessage returns avatarUrl and getUnreadCount returns
 * messageType, in line with how CreateGroupTask and UpdateGroupInfoTask fill them. members holds
 * links to Member rows, so deleting a group leaves those rows in place.
 */
package app.database.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_database_realm_GroupRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

public class GroupRecord extends RealmObject implements app_database_realm_GroupRecordRealmProxyInterface {
    /**
     * copyToRealmOrUpdate matches on this key, so two records with the same group id cannot both
     * exist.
     */
    @PrimaryKey
    @RealmField("id")
    public String groupId;

    public String groupName;

    public int unreadCount;

    public String avatarUrl;

    public int lastMessageType;

    public int messageType;

    public long lastTimestamp;

    /**
     * Holds links, not copies. CreateGroupTask starts it as an empty unmanaged RealmList, and the
     * add and remove member tasks change it in place.
     */
    public RealmList<Member> members;

    public GroupRecord() {
        // let a managed proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getGroupKey() {
        return realmGet$groupId();
    }

    public String getGroupName() {
        return realmGet$groupName();
    }

    /**
     * Returns the unreadCount field, which CreateGroupTask sets from the room type.
     */
    public int getType() {
        return realmGet$unreadCount();
    }

    public long getLastTime() {
        return realmGet$lastTimestamp();
    }

    /**
     * Returns avatarUrl, which CreateGroupTask and UpdateGroupInfoTask fill with the room's
     * lastMessage.
     */
    public String getLastMessage() {
        return realmGet$avatarUrl();
    }

    public int getLastMessageType() {
        return realmGet$lastMessageType();
    }

    /**
     * Returns messageType, which CreateGroupTask sets from the room's unread count.
     */
    public int getUnreadCount() {
        return realmGet$messageType();
    }

    public RealmList<Member> getMembers() {
        return realmGet$members();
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
    public int realmGet$unreadCount() {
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
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public long realmGet$lastTimestamp() {
        return lastTimestamp;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public int realmGet$messageType() {
        return messageType;
    }

    @Override
    public int realmGet$lastMessageType() {
        return lastMessageType;
    }

    @Override
    public String realmGet$groupName() {
        return groupName;
    }

    @Override
    public RealmList realmGet$members() {
        return members;
    }

}
