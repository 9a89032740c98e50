/*
 * Lists the user's chat rooms and serves as the main messaging screen. On creation it binds a
 * ChatsAdapter to ChatRooms.getAllRooms(), registers with ChatRooms.listeners until the view is
 * destroyed, and may jump straight to a room, a profile or another screen named in its arguments.
 * Each time it becomes visible it clears push notifications, reloads the list, may ask for an app
 * rating, and shows an action button. That button's contact picker result goes to createGroup,
 * which opens a one-to-one chat or creates a private group on the server.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;
import com.calmetra.activities.ContactsChooserActivity;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.adapters.ChatsAdapter;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.database.realm.ChatDatabase;
import app.database.realm.CreateGroupTask;
import app.media.Preferences;
import app.media.Utils;
import app.net.ApiClient;
import app.notify.PushNotifier;
import app.ui.BaseActivity;

public class ChatsFragment extends BaseFragment implements ChatsAdapter.ChatClickListener, ChatRooms.Listener {

    public ChatsAdapter adapter;
    public RecyclerView chatList;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chats;
    }

    @Override
    public void onVisible2() {
        super.onVisible2();

        PushNotifier.INSTANCE.clearAll();

        refreshChats();

        // The rating prompt is skipped for good once noMoreRate is set. On the first visit only
        // the timestamp is recorded, so no dialog appears then.
        if (!Preferences.prefs.getBoolean("noMoreRate", false)) {
            long rateTime0 = Preferences.prefs.getLong("lastratepurpose", 0);

            if (rateTime0 == 0) {
                Preferences.setLastRatePurposeTime();
            } else {
                long now = new Date().getTime();

                // ask again at the earliest three days after the last request
                if (now >= rateTime0 + (259200000L)) {
                    // The timestamp is reset before the dialog shows, so choosing Later or
                    // dismissing the dialog waits another 259200000 ms (3 × 24 × 3600 × 1000)
                    // before the next prompt.
                    Preferences.setLastRatePurposeTime();
                    AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                    ad.setMessage(R.string.INFO_RATE);
                    ad.setPositiveButton(R.string.ACTION_RATE_NOW, new RateDialogOkListener(ChatsFragment.this));
                    ad.setNegativeButton(R.string.ACTION_RATE_NEVER, new RateDialogCancelListener(ChatsFragment.this));
                    EmptyClickListener laterListener = new EmptyClickListener(ChatsFragment.this);
                    ad.setNeutralButton(R.string.ACTION_LATER, laterListener);
                    ad.show();
                }
            }
        }

        showActionButton(R.drawable.ic_edit_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ContactsChooserActivity.class);
                activity.startActivityForResult(intent, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(int result, Intent data) {
                        // A cancelled picker creates nothing. On success the selected extra holds
                        // user ids, and each is resolved to a profile in picker order.
                        if (result != Activity.RESULT_OK) {
                            return;
                        }
                        List<Profile> profiles = new LinkedList<>();
                        String[] selected = data.getStringArrayExtra("selected");
                        for (String userId: selected) {
                            profiles.add(ProfileRegistry.getProfile(userId));
                        }
                        createGroup(profiles);
                    }
                });
            }
        });
    }

    /**
     * Replaces the adapter's whole list and refreshes the toolbar and tabs. runOnUiThread lets any
     * thread call this, and it runs at once when already on the UI thread.
     */
    public final void refreshChats() {
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                adapter.items = ChatRooms.getAllRooms();
                adapter.notifyDataSetChanged();
                TopiFragmentActivity.refreshToolbarAndTabs();
            }
        };

        activity.runOnUiThread(refresh);
    }

    @Override
    public void onEmptyView() {
        super.onEmptyView();
        // The placeholder appears only when there are no rooms at all, after the base class has
        // handled the empty view.
        if (ChatRooms.getAllRooms().size() == 0) {
            showPlaceholder(R.drawable.ic_chat_grey200_200dp, getString(R.string.EMPTY_MESSAGES));
        }
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        this.adapter = new ChatsAdapter(activity, this);
        adapter.items = ChatRooms.getAllRooms();

        this.chatList = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With no item animator, notifyItemChanged from refreshRoom redraws a row without a change
        // animation.
        chatList.setItemAnimator(null);
        chatList.setLayoutManager(new LinearLayoutManager(activity));
        chatList.setAdapter(adapter);

        Utils.addInsetDivider(chatList);

        // This must stay paired with the removal in onDestroyView2, or the class-wide listener
        // list keeps holding this fragment after its view is gone.
        ChatRooms.listeners.add(this);

        Bundle args = getArguments();
        // Arguments are checked in a fixed order: room_id, user_id, news, goto_liked_by. Only the
        // first key that is present is acted on.
        if (args != null && args.getString("room_id") != null) {
            String roomId = args.getString("room_id");
            activity.openChatRoomSimple(roomId);
        } else if (args != null && args.getString("user_id") != null) {
            String userId = args.getString("user_id");
            Profile user = ProfileRegistry.getProfile(userId);
            activity.openUserProfile(user);
        } else if (args != null && args.getString("news") != null) {
            activity.openFragment(WallFragment.class, getString(R.string.TITLE_NETWORK_NEWS));
        } else if (args != null && args.getString("goto_liked_by") != null) {
            activity.openFragment(LikedByFragment.class, getString(R.string.TITLE_PEOPLE_LIKE_ME));
        }
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        ChatRooms.listeners.remove(this);
    }

    /**
     * Finds the room by reference, not by equality, and redraws only the first matching row. A
     * room that is not in the current list is ignored.
     */
    public void refreshRoom(final ChatRoom room) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                ChatsAdapter chatsAdapter = adapter;
                for (int i = 0; i < chatsAdapter.items.size(); i++) {
                    if (chatsAdapter.items.get(i) == room) {
                        chatsAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        };

        activity.runOnUiThread(update);
    }

    public void showLeaveOrDeleteDialog(final ChatRoom room) {
        // 3: private group, 4: private chat
        if (room.type == 3) {
            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setTitle(R.string.TITLE_LEAVE_GROUP);
            ad.setMessage(R.string.NOTIF_LEAVE_GROUP);
            ad.setNegativeButton(R.string.ACTION_CANCEL, null);
            ad.setPositiveButton(R.string.ACTION_LEAVE_GROUP, new SubmitClickListener(ChatsFragment.this, room));
            ad.show();
            return;
        }

        // The delete dialog has a title but no message. Rooms of any other type get no dialog.
        if (room.type == 4) {
            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setTitle(R.string.TITLE_DELETE_CHAT);
            ad.setNegativeButton(R.string.ACTION_CANCEL, null);
            ad.setPositiveButton(R.string.ACTION_DELETE, new ConfirmClickListener(ChatsFragment.this,room));
            ad.show();
        }
    }

    public final void createGroup(final List<Profile> profiles) {
        // A single pick opens a direct chat keyed by that member's user id instead of creating a
        // group.
        if (profiles.size() == 1) {
            Profile member = profiles.get(0);
            ChatRooms.getRoomFor(member);
            activity.openChatRoomSimple(member.userId);
        } else {
            activity.showLoadingDelayed();

            // For any count other than one, the server creates the group and returns its id in
            // msg.obj. The room is then built locally as type 3, stamped with the current time,
            // stored through the database handler, and opened.
            ApiClient.INSTANCE.sendRequest(ApiClient.INSTANCE.buildUrl(new Object[]{"create_private_group"}), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();
                    final String groupId = (String) msg.obj;
                    final ChatRoom room = ChatRooms.createRoom(groupId, null, 3);

                    room.lastMessageTime = System.currentTimeMillis();
                    ChatDatabase database = ChatDatabase.instance;
                    database.handler.post(new CreateGroupTask(database, room));

                    // Members are added before the self profile is appended, so the member request
                    // leaves out the current user while the pending member list includes them.
                    // This changes the caller's list, so that list must support add.
                    ApiClient.INSTANCE.addGroupMembers(room.id, profiles, null);

                    profiles.add(ProfileRegistry.selfProfile);
                    room.setPendingMembers(profiles);

                    activity.openChatRoomSimple(groupId);
                }
            });
        }
    }

}
