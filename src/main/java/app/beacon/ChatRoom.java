package app.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.crypto.GroupInfoHandler;
import app.cache.crypto.SecureMessenger;
import app.chat.messages.Message2;
import app.chat.messages.MessageList;
import app.database.realm.ChatDatabase;
import app.media.Preferences;
import app.mint.AppUtils;
import app.net.ApiClient;
import app.notify.AppManager;
import app.ui.screens.ChatFragment;

import com.calmetra.R;
import com.calmetra.views.FeedListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;

import org.json.JSONException;

public final class ChatRoom {

    public static final int[] COLORS = new int[]{
            0x9C27B0, 0xf44336, 0x3f51b5, 0x2196F3, 0xBCD4, 0x795548, 0xFF5722, 0x4CAF50, 0x607D8B, 0x9688
    };

    public static final int TYPE_GLOBAL = 0;
    public static final int TYPE_USER = 4;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_HASHTAG = 6;
    public static final int TYPE_EVENT = 5;
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        // Pinned to GMT so that server timestamps parse as UTC.
        DATE_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));
    }

    public String id = "";
    public final int type;
    public long lastMessageTime;
    public final List<Profile> members = new ArrayList<>();
    public String title;
    public boolean loading = false;
    public final Set<Profile> typingMembers = new HashSet<>();
    public int unreadCount = 0;
    public int lastSeenIndex = -1;
    public int scrollPosition = -1;
    public boolean muted = false;
    public int lastType;
    public String lastMessage = "";
    public Set<Listener> listeners = new HashSet<>();
    public ChatFragment ui;
    public SecureMessenger membersApi;
    public boolean serverBacked;
    public final MessageList messages = new MessageList();
    public List<Profile> pendingMembers;
    // Set from the server's room notice.
    public boolean readOnly;
    public boolean announceMembers;
    public String invitedBy = "";

    /**
     * Every room except a direct chat starts with the own profile as its first member. getTitle
     * relies on this when it reads members.get(1).
     */
    public ChatRoom(String id, String title, final int type) {
        this.id = id;
        this.title = title;
        this.type = type;
        if (type != ChatRoom.TYPE_USER) {
            this.members.add(ProfileRegistry.selfProfile);
        }
    }

    public boolean isDirectChat() {
        return this.type == ChatRoom.TYPE_USER;
    }

    /**
     * True for group, user and event rooms; false for global and hashtag rooms.
     */
    public boolean isMultiUser() {
        return this.type == ChatRoom.TYPE_GROUP || this.type == ChatRoom.TYPE_USER || this.type == ChatRoom.TYPE_EVENT;
    }

    public boolean isGroupChat() {
        return this.type == ChatRoom.TYPE_GROUP;
    }

    public void addMessage(Message2 message) {
        AppUtils.logDebugTagged("ChatRoom", "addMessage: " + message.getPayload());
        this.messages.add(message, false);
        if (!message.isSelfOwned()) {
            // Incoming messages reset the scroll position to -1.
            this.setScrollPosition(null);
        }
        this.updateLastMessage(message);
    }

    /**
     * Equality and hash use only the id.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof ChatRoom) {
            ChatRoom room = (ChatRoom) other;
            return this.id.equals(room.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    /**
     * lastMessage is taken from history only while it is still empty. A message counts as already
     * known if it has the same nonzero serverTime as an existing one, or the same type and
     * createdAt.
     */
    public void addMessageHistory(Message2 message) {
        AppUtils.logDebugTagged("ChatRoom", "addMessageHistory: " + message.getPayload());
        if (this.lastMessage.length() == 0) {
            this.lastMessage = message.getLabel();
            this.lastType = message.type;
        }
        // a message is already known if its server time matches, or its type and creation time do
        boolean known = false;
        for (Message2 existing : this.messages.messages) {
            long serverTime = message.serverTime;
            if (serverTime != 0L && existing.serverTime == serverTime
                    || message.type == existing.type && message.createdAt == existing.createdAt) {
                known = true;
                break;
            }
        }
        if (!known) {
            // A message without an owner is not stored, but it still updates the time and unread
            // count below.
            if (message.getOwner() == null) {
                AppUtils.logErrorTagged("Feed", "Can't add message (", message, ") -- User: ", message.getOwner());
            } else {
                this.messages.add(message, true);
                int k = this.messages.messages.size();
                if (k >= 3) {
                    Message2 first = this.messages.messages.get(k - 3);
                    Message2 second = this.messages.messages.get(k - 2);
                    Message2 third = this.messages.messages.get(k - 1);
                    // three consecutive type-3 messages from the same owner collapse into the last one
                    if (first.type == 3 && first.type == second.type &&
                            first.type == third.type && first.getOwner().equals(second.getOwner()) && first.getOwner().equals(third.getOwner())) {
                        this.messages.messages.remove(first);
                        this.messages.messages.remove(second);
                    }
                }
            }
        }

        // The time and unread count update even for messages that are already known.
        if (message.isPersistable()) {
            if (message.createdAt > this.lastMessageTime) this.lastMessageTime = message.createdAt;
            if (!message.isFailed()) {
                if (!message.isSelfOwned()) {
                    this.unreadCount++;
                }
            }
        }
        ChatDatabase.instance.updateChatInfo(this);
    }

    /**
     * In rooms other than direct chats, messages from others are shown as "owner: label". Type 5
     * messages also advance the time and unread count, even though they do not change the label.
     */
    public void updateLastMessage(Message2 message) {
        if (message.isPersistable()) {
            if (this.isDirectChat() || message.isSelfOwned()) {
                this.lastMessage = message.getLabel();
            } else {
                this.lastMessage = message.getOwner().getPreferredName() + ": " + message.getLabel();
            }
            this.lastType = message.type;
        }
        if (message.isPersistable() || message.type == 5) {
            if (message.createdAt > this.lastMessageTime) this.lastMessageTime = message.createdAt;
            if (!message.isFailed()) {
                if (!message.isSelfOwned()) {
                    this.unreadCount++;
                }
            }
        }
        ChatDatabase.instance.updateChatInfo(this);
        ChatDatabase.instance.updateUnread(this);
    }

    /**
     * True only while the app is in the foreground and a fragment is attached.
     */
    public boolean isReady() {
        return !AppManager.instance.inBackground && this.ui != null;
    }

    /**
     * Walks from newest to oldest, skipping own and non-persistable messages, and stops at the
     * first failed one. The read receipt carries the highest serverTime and is not sent when that
     * is 0. The unread count is cleared even if no message changed.
     */
    public void markAsRead() {
        boolean updated = false;
        long time = 0L;
        for (int k = this.messages.messages.size() - 1; k >= 0; k--) {
            Message2 message = this.messages.messages.get(k);
            if (message.isSelfOwned() || !message.isPersistable()) continue;
            if (message.isFailed()) break;
            message.status = 2;
            ChatDatabase.instance.updateMessageStatus(this, message);
            time = Math.max(time, message.serverTime);
            updated = true;
        }
        if (time > 0L) {
            ApiClient.instance.sendReadReceipt(this, time, null);
        }
        if (updated || this.unreadCount > 0) {
            this.unreadCount = 0;
            ChatDatabase.instance.updateUnread(this);
        }
    }

    /**
     * Adds the profile once. When pending members are set, listeners are told only after all of
     * them are members, and then the pending list is cleared.
     */
    public final void fetchMembersByName(String members) {
        boolean known = this.members.contains(ProfileRegistry.getProfile(members));
        if (!known) {
            this.members.add(ProfileRegistry.getProfile(members));
            if (this.pendingMembers != null) {
                for (Profile pending : this.pendingMembers) {
                    if (!this.members.contains(pending)) return;
                }
                for (Listener listener : this.listeners) {
                    ((ChatFragment)listener).sendParticipantsJoined(this.pendingMembers);
                }
                this.pendingMembers = null;
            }
        }
    }

    /**
     * Walks backwards so that removing by index skips nothing. A maxTime of 0 removes all of the
     * user's messages; otherwise only those with that exact createdAt are removed. The adapter is
     * told about each removed index.
     */
    public void removeMessages(long userId, long maxTime) {
        RecyclerView.Adapter adapter = this.ui != null ? ui.adapter : null;
        for (int k = this.messages.messages.size() - 1; k >=0; k--) {
            Message2 message = this.messages.messages.get(k);
            if (message.getOwner().numericId == userId && (maxTime == 0 || message.createdAt == maxTime)) {
                this.messages.messages.remove(k);
                if (adapter != null) {
                    adapter.notifyItemRemoved(k);
                    if (k < this.messages.messages.size()) {
                        adapter.notifyItemChanged(k);
                    }
                }
            }
        }
    }

    /**
     * POLY- rooms get a fixed title. An untitled group shows the empty-group title with only the
     * own member, the other member's name with two members, and the generic group title with more.
     */
    public CharSequence getTitle(Context context) {
        if (this.id.startsWith("POLY-")) {
            return context.getString(R.string.TITLE_COMMUNITY_CHAT);
        } else if (this.type == ChatRoom.TYPE_GROUP && (this.title == null || this.title.length() <= 0)) {
            int size = this.members.size();
            if (size == 1) {
                return context.getString(R.string.TITLE_GROUP_EMPTY);
            } else if (size == 2) {
                return this.members.get(1).getFullName();
            } else {
                return context.getString(R.string.TITLE_GROUP);
            }
        }
        return this.title;
    }

    public List<Profile> getMembers() {
        // A read-only live view; later member changes show through it.
        return Collections.unmodifiableList(members);
    }

    /**
     * Uses the cached member checksum, else the stored one, else 0 when no entry exists.
     */
    public void fetchMembers(final Handler callback) {
        if (this.membersApi == null) {
            this.membersApi = SecureMessenger.getInstance();
        }
        SecureMessenger api = this.membersApi;
        String groupId = this.id;
        SecureMessenger.SecureStateCallback stateCallback = new SecureMessenger.SecureStateCallback() {

            @Override
            public void onSecureState(boolean secure) {
                // the members' devices have keys: the room's messages go encrypted
                serverBacked = secure;
                if (ui != null) {
                    ui.showEncryptionNotice();
                }
                if (callback != null) {
                    callback.sendMessage(callback.obtainMessage());
                }
            }
        };
        ApiClient client = ApiClient.instance;
        // use the cached checksum of the group members, else the stored one
        SecureMessenger.GroupMembership state = api.groupCache.get(groupId);
        long checksum;
        if (state != null) {
            checksum = state.checksum;
        } else {
            try {
                checksum = api.store.load().getJSONObject("groupMembersChecksums").getLong(groupId);
            } catch (JSONException e) {
                e.printStackTrace();
                checksum = 0L;
            }
        }
        client.fetchGroupMembers(groupId, checksum, new GroupInfoHandler(api, groupId, stateCallback));
    }

    public void setLastMessage(String message) {
        this.lastMessage = message;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public void removeTyping(Profile profile) {
        this.typingMembers.remove(profile);
        if (this.typingMembers.isEmpty()) {
            for (Listener listener : this.listeners) {
                ((ChatFragment)listener).updateTitleHint();
            }
        }
    }

    /**
     * Marks the message pending. Server-backed rooms send through membersApi, and a direct chat's
     * id must parse as a number there. recipients is only used on the ApiClient path.
     */
    public void sendMessage(Message2 message, Set<Profile> recipients, final Handler callback) {
        message.pending = true;
        if (this.serverBacked) {
            if (this.isDirectChat()) {
                this.membersApi.encryptAndSend(Long.parseLong(this.id), message, callback);
            } else {
                this.membersApi.sendGroupMessage(this.id, message, callback);
            }
            return;
        }
        ApiClient.instance.sendChatMessage(message, this, recipients, callback);
    }

    /**
     * Direct chats drop the own user's devices and then sync the other user's. Group chats fetch
     * members and then notify. Other types do nothing here.
     */
    public void subscribe(final ChatFragment ui, final Handler callback) {
        if (this.membersApi == null) {
            this.membersApi = SecureMessenger.getInstance();
        }
        if (this.isDirectChat()) {
            this.membersApi.removeUserDevices(this.membersApi.userId, null);
            this.membersApi.syncDevices(Long.valueOf(this.id).longValue(), new SecureMessenger.SendCallback() {

                @Override
                public void onSynced(boolean secure) {
                    // the other user's devices have keys: the chat goes encrypted
                    serverBacked = secure;
                    if (callback != null) {
                        callback.sendMessage(callback.obtainMessage());
                    }
                }
            });
        }
        if (this.isGroupChat()) {
            this.fetchMembers(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (ui != null) {
                        ui.showEncryptionNotice();
                    }
                    if (callback != null) {
                        callback.sendMessage(callback.obtainMessage());
                    }
                }
            });
        }
    }

    public void setPendingMembers(List<Profile> pendingMembers) {
        this.pendingMembers = new ArrayList<>(pendingMembers);
    }

    public void setScrollPosition(Integer position) {
        // null stores -1, meaning no position.
        this.scrollPosition = position != null ? position : -1;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLastType(int lastType) {
        this.lastType = lastType;
    }

    public void onMutedChanged(boolean muted) {
    }

    public void onNameChanged(String name) {
    }

    public void onTypingChanged(boolean typing) {
    }

    /**
     * The reply is split on "~": field 1 is the server time (used in direct chats only) and field
     * 2 is the creation time in DATE_FORMAT. A date that fails to parse keeps the old createdAt.
     */
    public Handler createSendHandler(final Message2 message, final Context context, final FeedListView view) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                message.clearPending();
                String[] data = msg.obj.toString().split("~");
                if (isDirectChat()) {
                    message.setServerTime(Long.parseLong(data[1]));
                    setScrollPosition(0);
                    ChatDatabase.instance.resetUnread(ChatRoom.this);
                }

                try {
                    message.createdAt = ChatRoom.DATE_FORMAT.parse(data[2]).getTime();
                } catch (ParseException e) {
                }

                if (context != null && Preferences.isMessagesSoundEnabled()) {
                    AppUtils.playRawSound(context, R.raw.snd_msg_sent);
                }

                // Saved to history before updateLastMessage, so the stored entry carries the
                // server times.
                ChatDatabase.instance.addHistory(ChatRoom.this, message);
                updateLastMessage(message);
                if (view != null) {
                    view.jumpToLast();
                }

                ChatRooms.notifyRoomUpdated(ChatRoom.this);
            }
        };
    }

    public interface Listener {
    }

}
