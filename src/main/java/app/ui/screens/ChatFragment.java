/*
 * Screen for a single chat room. It resolves the room from the "room_id" argument, binds the
 * message feed, members strip, pull-to-refresh and input views, and registers itself as the room's
 * listener and `ui` while resumed. Outgoing text and location messages are added to the room,
 * scrolled into view, then sent with a handler from `room.createSendHandler`. Photos are sent only
 * after the upload returns a payload. History loads compare the count captured in `loadMessages`
 * with the room's new count to decide whether to toast, jump or keep position. Callbacks from
 * other threads reach the views through `runOnUiThread`, and `onDestroyView` detaches from the
 * room and recycles message thumbnails.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.notify.AppConfig;
import app.notify.AppManager;
import app.notify.PushNotifier;
import app.adapters.ChatFeedAdapter;
import app.ui.BaseActivity.ResultCallback;
import app.cache.crypto.SecureMessenger;
import app.database.realm.ChatDatabase;
import app.media.AudioRecorder;
import app.media.Preferences;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.events.EventHub;
import app.chat.messages.InfoMessage;
import app.chat.messages.LocationMessage;
import app.chat.messages.Message2;
import app.chat.messages.TextMessage;
import app.beacon.AppState;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.mint.AppUtils;
import com.calmetra.R;
import com.calmetra.activities.ContactsChooserActivity;
import com.calmetra.activities.SecurityActivity;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.ChatInputView;
import com.calmetra.views.FeedListView;
import com.calmetra.views.MembersView;
import com.calmetra.views.MicSendButton;
import com.calmetra.views.UserMentionEditText;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements
        AudioRecorder.OnStopListener, ChatRoom.Listener {

    /**
     * These are static, so the decoded sprite sheet and its cell size are shared by every instance
     * and decoded at most once per process by `getFlagBitmap`.
     */
    public static int flagWidth, flagHeight;
    public static Bitmap flagSprite;

    public ChatRoom room;

    /**
     * Builds the list shown in the members strip and offered for mentions. It returns an
     * unmodifiable copy, so callers cannot change the room's own membership through it.
     */
    public final List<Profile> buildParticipants() {
        List<Profile> buffer = new ArrayList<Profile>();

        /**
         * Add self profile to participants listing.
         */
        int type = room.type;
        // Only room types 0 and 4 list the local user. For other types the list holds just what
        // the room reports.
        if (type == 0 || type == 4)
            buffer.add(ProfileRegistry.selfProfile);

        // Type 0 rooms have no fixed membership, so they show the currently active profiles in
        // score order instead of `room.getMembers()`.
        if (room.type == 0) {
            buffer.addAll(ProfileRegistry.getActiveProfilesByScore());
        } else {
            buffer.addAll(room.getMembers());
        }
        return Collections.unmodifiableList(buffer);
    }

    /**
     * `loadingOlder` marks a pull-to-refresh fetch, and `messageCount` is the feed size captured
     * before a load. `loadHandler` reads both and resets them once a load finishes.
     */
    public boolean loadingOlder;
    public int messageCount;

    public Handler loadHandler;

    public final void loadMessages() {
        // Capture the size before loading. The completion handler subtracts it from the new size
        // to find how many older messages were prepended.
        messageCount = room.messages.size();
        // The first adapter item is the oldest loaded message, so its time bounds the next fetch.
        // With an empty feed the bound is `Integer.MAX_VALUE * 1000L` = 2,147,483,647,000 ms,
        // multiplied as a long so it does not overflow int.
        long oldest = messageCount > 0 ? adapter.getMessage(0).createdAt : Integer.MAX_VALUE * 1000L;
        new LoadTask(this, oldest).execute();
    }

    public static void updateRoomState(ChatFragment fragment, int state) {
        // The language state is only pushed to the API when the room reports it is ready.
        // Otherwise the call is dropped.
        if (fragment.room.isReady()) {
            ApiClient.instance.updateRoomLanguage(fragment.room, state, null);
        }
    }
    public FeedListView feedView;

    public static void pickPicture(ChatFragment fragment, boolean cropImage) {
        fragment.activity.getPicture(cropImage, new PhotoListener(fragment));
    }

    /**
     * Displays the message for letting users know this chat is secured.
     */
    public void showEncryptionNotice() {
        // The notice is added only when bit 0x100 of the local profile's `stateFlags` is set, and
        // only if `SecureMessenger` has not already recorded this room. The room is recorded right
        // after adding the notice, so it appears once per room.
        boolean enterprise =
                (ProfileRegistry.selfProfile.stateFlags & 0x100) > 0;
        if (!enterprise) return;
        if (SecureMessenger.getInstance().isChatSecure(room.id))
            return;

        InfoMessage msg = new InfoMessage(getString(R.string.NOTIF_CHAT_ENCRYPTED));
        room.addMessage(msg);
        feedView.scrollToLast(true);
        SecureMessenger.getInstance().setChatSecure(room.id);
    }

    public MembersView membersView;
    public int accentColor;

    public final void openAddParticipants() {
        Intent intent = new Intent(activity, ContactsChooserActivity.class);

        final ChatRoom room_ = room;
        // The exclusion list keeps the contact chooser from offering people already in the chat.
        // In a type 4 room the local user is also excluded, because `getMembers` does not list
        // them there.
        List<String> exclude = new LinkedList<String>();
        if (room_.type == 4) {
            exclude.add(ProfileRegistry.selfProfile.userId);
        }
        for (Profile prof : room_.getMembers()) {
            exclude.add(prof.userId);
        }
        intent.putExtra("exclude_ids", exclude.toArray(new String[0]));
        intent.putExtra("activityTitle", getResources().getString(R.string.TITLE_ADD_PARTICIPANTS));

        activity.startActivityForResult(intent, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // A cancelled chooser leaves the room unchanged. On success each selected id is
                // resolved through `ProfileRegistry`.
                if (resultCode != Activity.RESULT_OK) return;

                List<Profile> added = new LinkedList<Profile>();
                String[] selIds = data.getStringArrayExtra("selected");
                for (String id : selIds) {
                    Profile prof = ProfileRegistry.getProfile(id);
                    added.add(prof);
                }

                final ChatRoom room_ = room;
                // A type 4 room is not extended in place. A new group chat is created with its
                // first member plus the selected profiles, and a progress indicator is shown until
                // `ItemHandler` handles the result.
                if (room_.type == 4) {
                    Profile mainParticipant = room_.getMembers().get(0);
                    activity.showProgress();
                    ApiClient.instance.createGroupChat(new ItemHandler(ChatFragment.this, added, mainParticipant));
                    return;
                }

                // For other rooms the selection is stored as pending on the room before the API
                // call, so the UI can show the new members before the server confirms.
                room_.setPendingMembers(added);
                ApiClient.instance.addParticipants(room.id, added, null);
            }
        });
    }

    public static void sendLocationFor(ChatFragment fragment, double lat, double lon) {
        fragment.sendLocation(lat, lon);
    }

    public ChatFeedAdapter adapter;
    public boolean registered;

    public void onMessageReceived() {
        // Received messages can arrive off the UI thread, so the sound and scroll are posted to
        // it. The sound plays only when enabled in Preferences.
        Runnable handler = new Runnable() {
            public void run() {
                if (Preferences.isMessagesSoundEnabled())
                    AppUtils.playRawSound(activity, R.raw.snd_msg_received);
                feedView.scrollToLast(true);
            }
        };
        activity.runOnUiThread(handler);
    }

    /**
     * Refreshes the chat feed data.
     */
    public void refreshAdapter() {
        Runnable handler = new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };
        activity.runOnUiThread(handler);
    }

    /**
     * Sets the action bar title default text.  Can vary depending on the room
     * type.
     */
    public final void updateTitleHint() {
        // Only type 3 rooms get a hint telling the user to tap for group info. For every other
        // type the hint is cleared by passing null.
        String text = null;
        TopiFragmentActivity act = activity;
        if (room.type == 3) {
            text = getString(R.string.NOTIF_TAP_HERE_GROUP_INFO);
        }
        act.setActionBarTitle(text);
    }

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // `room` stays null when `onViewCreated` could not find the room, so the cleanup is
        // skipped then.
        if (room != null) {
            room.listeners.remove(this);
            // `room.ui` is cleared only if it still points here, so a newer fragment that already
            // claimed the room keeps its reference.
            if (room.ui == this) {
                room.ui = null;
            }
            // Thumbnails are recycled and nulled once the views are gone, which frees their pixel
            // memory. `attachPhoto` decodes a new one when a photo is sent.
            for (Message2 msg : room.messages.messages) {
                Bitmap bmp = msg.thumbnail;
                if (bmp == null) continue;
                bmp.recycle();
                msg.thumbnail = null;
            }
        }
        System.gc();
    }

    /**
     * Sends the message(s) so other room members are aware when new ones join.
     */
    public void sendParticipantsJoined(final List<Profile> participants) {
        // Runs on the UI thread and first refreshes the member list. The info message is built
        // only in the completion handler, after `fetchMembers` finishes.
        Runnable handler = new Runnable() {
            public void run() {
                Handler completionHandler = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        try {
                            Message2 info = new InfoMessage("");
                            // The message text is empty and its content is JSON shaped like
                            // {"joined":[{"id":…,"nickname":…}]}, one entry per new participant.
                            JSONObject meta = new JSONObject();
                            JSONArray joined = new JSONArray();

                            for (Profile prof : participants) {
                                JSONObject p = new JSONObject();
                                p.put("id", prof.numericId);
                                p.put("nickname", prof.getFullName());
                                joined.put(p);
                            }
                            meta.put("joined", joined);

                            info.setJson(meta);
                            info.createdAt = System.currentTimeMillis();

                            // The message is sent to the other members, added to the local feed,
                            // and saved to `ChatDatabase` history so it survives a reload. A JSON
                            // error skips all three.
                            room.sendMessage(info, null, null);
                            room.addMessage(info);
                            feedView.scrollToLast(true);

                            ChatDatabase.instance.addHistory(room, info);
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }
                    }
                };

                room.fetchMembers(completionHandler);
            }
        };
        activity.runOnUiThread(handler);
    }

    public void showSnack(final String roomId) {
        // Posts opening of the given room onto the UI thread. The true flag is passed through to
        // `openChatRoom` as is.
        Runnable handler = new Runnable() {
            @Override
            public void run() {
                activity.openChatRoom(roomId, true);
            }
        };
        activity.runOnUiThread(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a room, as when `onViewCreated` returned early, nothing is registered.
        if (room == null) return;
        room.listeners.add(this);
        room.ui = this;

        PushNotifier notifier = PushNotifier.INSTANCE;
        String roomId = this.room.id;
        // A tray notification still pending for this room is cancelled and its builder dropped
        // from `notificationsByTag`, because the user is now looking at the conversation.
        PushNotifier.AppNotificationBuilder builder = notifier.notificationsByTag.get(roomId);
        if (builder != null) {
            Context context = notifier.context;
            androidx.core.app.NotificationManagerCompat helper = androidx.core.app.NotificationManagerCompat.from(context);
            int notificationId = builder.notificationId;

            // Removes the notification from the tray.
            helper.cancel(null, notificationId);
            int sdkInt = Build.VERSION.SDK_INT;
            notifier.notificationsByTag.remove(roomId);
        }

        // Every resume marks the room read. The `muted` field acts as a once-only guard, so the
        // initial load runs just on the first resume where it is false.
        room.markAsRead();

        if (!room.muted) {
            loadMessages();
            room.muted = true;
        }

        // `registered` keeps `room.subscribe` from running again on later resumes. It is never
        // reset in this class.
        if (!registered) {
            room.subscribe(this, null);
            registered = true;
        }
    }

    public void setTypingIndicator(boolean typing) {
        // The typing text replaces the action bar title hint, and `updateTitleHint` restores the
        // room-type default when typing stops.
        if (typing) {
            String message = getString(R.string.NOTIF_TYPING);
            activity.setActionBarTitle(message);
        } else {
            updateTitleHint();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // `menuPosition` and `menuItemId` are whatever the adapter recorded when the context menu
        // was opened. The method returns true for any item, so no other handler sees the
        // selection.
        switch (item.getItemId()) {
            case R.id.action_delete:
                ApiClient.instance.deleteMessage(room, adapter.menuPosition, adapter.menuItemId);
                break;
            case R.id.action_delete_all:
                ApiClient.instance.deleteAllMessages(room, adapter.menuPosition);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_security) {
            // the safety number of the chat with this partner
            startActivity(new Intent(activity, SecurityActivity.class).putExtra("user_id", room.id));
            return true;
        }
        if (item.getItemId() != R.id.action_translate) {
            return false;
        }
        String[] languages = getResources().getStringArray(R.array.languages);
        String defaultLanguage = Locale.getDefault().getLanguage();
        // The device language is matched by prefix against `AppConfig.supportedLanguages`. The
        // matching index is then used as an index into the `languages` array.
        int active = -1;
        for (int j = 0; j<AppConfig.supportedLanguages.length; j++) {
            if (defaultLanguage.startsWith(AppConfig.supportedLanguages[j])) {
                active = j;
                break;
            }
        }
        // The choice order is -1 (no translation) first, then the device language if it matched,
        // then every other language. For example, a match at index 2 gives -1, 2, 0, 1, 3, ….
        ArrayList<Integer> indices = new ArrayList<Integer>();
        indices.add(-1);
        if (active >= 0) {
            indices.add(active);
        }
        for (int j = 0; j<languages.length; j++) {
            if (j == active) continue;
            indices.add(j);
        }
        // The dialog starts from `room.lastSeenIndex`, which `onPrepareOptionsMenu` also reads as
        // the active translation index.
        ChoiceAdapter dialog = new ChoiceAdapter(this, activity, room.lastSeenIndex, languages);
        dialog.show(indices);
        dialog.setTitle(R.string.TITLE_TRANSLATIONS);
        dialog.show();
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The security entry is shown only for direct chats. The translate icon shows a flag only
        // when an index other than -1 is active.
        menu.findItem(R.id.action_security).setVisible(room.isDirectChat());
        MenuItem item = menu.findItem(R.id.action_translate);
        int state = room.lastSeenIndex;
        if (state == -1) {
            item.setIcon(getResources().getDrawable(R.drawable.ic_translate_white_24dp));
        } else {
            Bitmap bmp = getFlagBitmap(state);
            item.setIcon(new BitmapDrawable(getResources(), bmp));
        }
    }

    /**
     * Cuts one flag out of a 9-column by 6-row sprite sheet. For example, index 11 gives x = 11 %
     * 9 = 2 and y = 11 / 9 = 1, which is the third flag in the second row.
     */
    public final Bitmap getFlagBitmap(int index) {
        if (index == -1) return null;
        if (flagSprite == null) {
            flagSprite = BitmapFactory.decodeResource(
                    getResources(), R.drawable.sprite_flags
            );
            // The cell size comes from integer division of the sheet size, so any leftover pixels
            // at the right or bottom edge are never used.
            flagWidth = flagSprite.getWidth() / 9;
            flagHeight = flagSprite.getHeight() / 6;
        }
        int x = index % 9, y = index / 9;
        return Bitmap.createBitmap(flagSprite, x * flagWidth, y * flagHeight, flagWidth, flagHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppUtils.logDebugTagged("ChatFragment", "onViewCreated");

        InputMethodManager inputMgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        String roomId = getArguments().getString("room_id");
        // The community room exists before its first message arrives, so it is created on demand.
        room = roomId.startsWith("POLY-") ? ChatRooms.createRoom(roomId, null, 0) : ChatRooms.findRoom(roomId);
        if (room == null) {
            AppUtils.logErrorTagged("ChatFragment", "Could not find room with ID: " + roomId);
            return;
        }
        if (roomId.startsWith("POLY-")) {
            // Opening a "POLY-" room resets the shared `AppState` counter to 0.
            AppState.instance.counter = 0;
        }
        // Queued outgoing messages for this room are processed before the adapter is built.
        EventHub.processOutbox(this.room);
        adapter = new ChatFeedAdapter(activity, room);
        accentColor = AppState.instance.getPrimaryColor(getResources());
        feedView = (FeedListView) view.findViewById(R.id.messagesFeed);
        feedView.setAdapter(adapter);
        feedView.addOnScrollListener(new KeyboardHidingScrollListener(this));
        feedView.jumpToLast();
        feedView.setOnCreateContextMenuListener((View.OnCreateContextMenuListener)this);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner starts at the height of the members strip and ends 1.5 times lower,
        // so it appears below the strip overlaying the feed.
        swipeRefresh.setProgressViewOffset(false,
                getResources().getDimensionPixelSize( R.dimen.members_view_height),
                (int) (getResources().getDimensionPixelSize(R.dimen.members_view_height)*1.5));
        // The accent's alpha is replaced by 0x33, 0x66, 0x99 and 0xcc, giving about 20, 40, 60 and
        // 80 percent opacity for the spinner's color cycle.
        int rgb = accentColor & 0xffffff;
        swipeRefresh.setColorSchemeColors(0x33000000 | rgb,
                0x66000000 | rgb,
                0x99000000 | rgb,
                0xcc000000 | rgb);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        membersView = (MembersView) view.findViewById(R.id.members_view);
        membersView.setOnClickListener(new MembersListener(this));

        ImageButton addPersonBtn = (ImageButton) view.findViewById(R.id.btn_add_person);
        int roomType = room.type;
        // Only type 3 and 4 rooms can gain members, so only they show the add button and an
        // auto-sizing members strip.
        if (roomType == 3 || roomType == 4) {
            addPersonBtn.setOnClickListener(new ReloadClickListener(this));
            membersView.enableAutoSize();
        } else {
            addPersonBtn.setVisibility(View.GONE);
        }

        List<Profile> participants = buildParticipants();
        membersView.setUsers(participants);

        BlurView blurView = (BlurView) view.findViewById(R.id.layout_members_view);
        // Both blur views blur their own parent, softening the feed scrolling behind the members
        // strip and the input bar.
        blurView.setupWith((ViewGroup) blurView.getParent()).setBlurAlgorithm(new RenderScriptBlur(activity)).setBlurRadius(10.0F).setHasFixedTransformationMatrix(true);
        BlurView blurView2 = (BlurView) view.findViewById(R.id.input_view_blur);
        blurView2.setupWith((ViewGroup) blurView2.getParent()).setBlurAlgorithm(new RenderScriptBlur(activity)).setBlurRadius(10.0F).setHasFixedTransformationMatrix(true);

        loadHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                int newCount = room.messages.size();
                // If a pull-to-refresh load brought nothing new, the user is told there are no
                // more messages.
                if (newCount == messageCount && loadingOlder) {
                    Toast.makeText(activity, R.string.NOTIF_NO_MORE_MESSAGES, Toast.LENGTH_SHORT).show();
                } else {
                    // After a first load from an empty feed, the view jumps to the bottom.
                    // Otherwise it keeps the user's place. For example, 20 messages before and 50
                    // after scrolls to position 30, where the old first message now sits.
                    if (messageCount == 0) {
                        feedView.jumpToLast();
                    } else {
                        adapter.notifyDataSetChanged();
                        feedView.scrollToPosition(room.messages.size() - messageCount);
                    }
                }
                // The counters and spinner are reset on every path, so the next load starts clean.
                messageCount = 0;
                swipeRefresh.setRefreshing(false);
                loadingOlder = false;
            }
        };

        setMenuResId(R.menu.ab_chat);
        ChatInputView chatInput = (ChatInputView) view.findViewById(R.id.input_view);
        chatInput.setMicSendButton((MicSendButton) view.findViewById(R.id.mic_send_button));
        chatInput.setListener(new ChatInputListener(this));

        // Type 4 rooms get no mention suggestions. Every other type gets the participant list
        // through `ChatUsersProvider`.
        if (room.type != 4) {
            chatInput.setUsersProvider(new ChatUsersProvider(this) {
            });
        }

    }

    @Override
    public boolean showsToolbar() {
        return false;
    }

    public final void sendLocation(double lat, double lon) {
        LocationMessage msg = new LocationMessage(lat, lon, ProfileRegistry.selfProfile);
        // The message is shown at once, and delivery runs through the room's send handler, which
        // is given the activity and the feed.
        room.addMessage(msg);
        feedView.scrollToLast(true);

        room.sendMessage(msg, null, room.createSendHandler(msg, activity, feedView));
    }

    public final void attachPhoto(final Message2 msg, String filePath) {
        // The thumbnail is decoded from the full file and shown as pending while the upload runs.
        // The message is sent only after `onSuccess` supplies its payload.
        msg.thumbnail = BitmapFactory.decodeFile(filePath);
        msg.pending = true;

        room.addMessage(msg);
        feedView.scrollToLast(true);

        // The upload target is "s" for type 4 rooms and "g" for all others.
        String target = room.type == 4 ? "s" : "g";
        HttpHelper.instance.uploadPhoto(filePath, new HttpHelper.UploadCallback() {
            @Override
            public void onSuccess(String payload) {
                msg.payload = payload;
                room.sendMessage(msg, null, room.createSendHandler(msg, activity, feedView));
            }

            @Override
            public void onFailure() {
                AppManager.instance.showErrorToast();
            }
        }, target);
    }

    public final void sendText(String text, Set<Profile> pickedContacts) {
        // The picked contacts are handed to `room.sendMessage` along with the message.
        TextMessage txt = new TextMessage(text);
        room.addMessage(txt);
        feedView.scrollToLast(true);

        room.sendMessage(txt, pickedContacts, room.createSendHandler(txt, activity, feedView));
    }

    /**
     * Returns the value it stores, so callers can set and test it in one expression.
     */
    public static boolean setLoadingOlder(ChatFragment fragment, boolean b) {
        fragment.loadingOlder = b;
        return b;
    }

    @Override
    public void onPreShow() {
        AppUtils.logDebugTagged("ChatFragment", "onKeyboardHide()");
        // The members strip is shown before the keyboard hides and removed after it shows, leaving
        // more room for the feed while typing.
        rootView.findViewById(R.id.layout_members_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostHide() {
        AppUtils.logDebugTagged("ChatFragment", "onKeyboardShow()");
        rootView.findViewById(R.id.layout_members_view).setVisibility(View.GONE);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        if (room == null) return;

        // A non-empty "title" argument overrides the room's own title. A missing or empty one
        // falls back to `room.getTitle`.
        CharSequence title = getArguments() != null && getArguments().containsKey("title") &&
                getArguments().getString("title").length() > 0 ?
                getArguments().getString("title") : room.getTitle(getContext());
        setTitle(title);

        updateTitleHint();
        // In type 3 rooms the title opens `GroupInfoFragment` for this room. `onHidden2` removes
        // that listener so it does not outlive the screen.
        if (room.type == 3) {
            activity.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Bundle args = new Bundle();
                    args.putString("room_id", room.id);
                    activity.pushFragment(
                            GroupInfoFragment.class, room.getTitle(activity), args
                    );

                }
            });
        }
    }

    @Override
    public void onHidden2() {
        logScreen("onHidden()");
        activity.setTitleClickListener((View.OnClickListener) null);
    }

    /** Gives the mention popup of the input access to this room's participants. */
    public static class ChatUsersProvider implements UserMentionEditText.UsersProvider {
        /**
         * Holds the fragment so mention lookups can reach its participants.
         */
        public final ChatFragment fragment;

        public ChatUsersProvider(ChatFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * These static pass-throughs let code that holds only a fragment reference call its instance
     * methods and read its fields.
     */
    public static List getParticipantsFor(ChatFragment fragment) {
        return fragment.buildParticipants();
    }

    public static boolean isLoadingOlder2(ChatFragment fragment) {
        return fragment.loadingOlder;
    }

    public static void attachPhotoFor(ChatFragment fragment, Message2 d, String s) {
        fragment.attachPhoto(d, s);
    }

    public static void sendTextFor(ChatFragment fragment, String text, Set pickedContact) {
        fragment.sendText(text, pickedContact);
    }

    public static void openAddParticipantsFor(ChatFragment fragment) {
        fragment.openAddParticipants();
    }

    public static Bitmap getFlagBitmapFor(ChatFragment fragment, int value) {
        return fragment.getFlagBitmap(value);
    }
}
