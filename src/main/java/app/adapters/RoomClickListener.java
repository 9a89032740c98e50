/*
 * Opens the member list screen for the chat room of the owning message holder's adapter, passing
 * the room id under room_id and the sender id given at construction under id.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import app.ui.screens.MemberListFragment;

public class RoomClickListener implements View.OnClickListener {
    public final ChatFeedAdapter.MessageViewHolder owner;
    public final String id;

    public RoomClickListener(ChatFeedAdapter.MessageViewHolder messageViewHolder, String senderId) {
        this.owner = messageViewHolder;
        this.id = senderId;
    }

    public void onClick(View view) {
        Bundle extras = new Bundle();
        extras.putString("room_id", this.owner.adapter.chatInfo.id);
        extras.putString("id", this.id);
        this.owner.adapter.activity.showFragment(MemberListFragment.class, "", extras);
    }
}
