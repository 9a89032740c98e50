/*
 * Binds each ChatRoom in items to a reused two-line row and sends taps on that row to the activity
 * or the listener. onBindViewHolder stores the room on its holder. The holder's click listeners
 * are set once, when the holder is made, and read that field, so a recycled row acts on the room
 * it shows now. items is a public list that the caller fills or replaces, and a null list counts
 * as empty.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.ChatRoom;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.Utils;
import app.mint.AppUtils;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.activities.TopiFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat rooms list: one two-line row per room with its title (and unread count) over its last
 * message. A tap opens the room; a long press asks the listener to leave or delete it.
 */
public class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ChatViewHolder> {
    public final TopiFragmentActivity activity;
    public final ChatClickListener listener;
    /**
     * Starts empty rather than null, but getItemCount still guards against a caller setting it to
     * null.
     */
    public List<ChatRoom> items = new ArrayList<>();

    public interface ChatClickListener {
        public void showLeaveOrDeleteDialog(ChatRoom room);
    }

    public ChatsAdapter(TopiFragmentActivity activity, ChatClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(AppUtils.inflateTwoLineView(activity, null, parent));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatRoom room = items.get(position);
        holder.room = room;
        MemberViewHolder row = AppUtils.getTwoLineHolder(holder.itemView);
        // The bare title is kept so the initials below come from the room's name, not from the
        // text with the unread count.
        String title = String.valueOf(room.getTitle(activity));
        // For example, a title "Team" with unreadCount 3 shows "Team (3)", and a count of 0 or
        // less shows just "Team".
        row.title.setText(room.unreadCount > 0 ? title + " (" + room.unreadCount + ")" : title);
        row.subtitle.setText(room.lastMessage);
        // A direct chat shows the other member's avatar; other rooms show the title's initials.
        String avatarUrl = null;
        if (room.isDirectChat()) {
            for (Profile member : room.members) {
                // The own profile is found by reference, and the first other member with an avatar
                // wins.
                if (member != ProfileRegistry.selfProfile && member.hasAvatar()) {
                    avatarUrl = member.getAvatarUrlForSize(0);
                    break;
                }
            }
        }
        // avatarUrl stays null for rooms that are not direct chats, or when no other member has an
        // avatar.
        row.setAvatar(avatarUrl, Utils.getInitials(title));
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Replaced on every bind; null until the holder is first bound.
         */
        public ChatRoom room;

        public ChatViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            activity.openChatRoomSimple(room.id);
        }

        @Override
        public boolean onLongClick(View view) {
            listener.showLeaveOrDeleteDialog(room);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
