/*
 * Renders a chat room's message list in a RecyclerView. getItemViewType picks one of three layouts
 * (own, other, system), onCreateViewHolder inflates it into a MessageViewHolder, and
 * onBindViewHolder resets the recycled holder, works out grouping with the previous message, then
 * hands the payload to bindContents. Text from other users can be translated through
 * translateInto, which caches the result in the message's tag field and writes it into the view
 * only if that view still shows the same message. The adapter reads the room's MessageList
 * directly, and the context menu records the pressed message in the adapter's public menu fields.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.AudioPlayer;
import com.calmetra.views.HttpCachedImageView;
import com.calmetra.views.MapImage;

import app.notify.AppConfig;
import app.beacon.AppState;
import app.beacon.ChatRoom;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.messages.AudioMessage;
import app.chat.messages.LinkMessage;
import app.chat.messages.LocationMessage;
import app.chat.messages.Message2;
import app.chat.messages.MessageList;
import app.media.Preferences;
import app.media.ScreenSize;
import app.media.Utils;
import app.net.ApiClient;
import app.mint.AppUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class ChatFeedAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; system
     * messages (type 5) use MSG_SYSTEM.
     */
    private static final int MSG_MINE = 1;
    private static final int MSG_OTHER = 2;
    private static final int MSG_SYSTEM = 3;
    /**
     * The day headers use the long date style and each bubble the short time style.
     * These are shared statics and DateFormat is not synchronized, so keep them on one thread.
     */
    public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    public static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    /**
     * Room being shown. Its lastSeenIndex chooses the translation language (a negative value turns
     * translation off), its type picks the photo thumbnail size, and isDirectChat decides whether
     * nicknames and delivery status appear.
     */
    public final ChatRoom chatInfo;
    public TopiFragmentActivity activity;
    /**
     * Filled by onCreateContextMenu: menuItemId gets the pressed row's timeMillis, menuPosition
     * the holder's maxWidth, and menuContentsView the contents layout that was greyed.
     */
    public long menuItemId;
    public int menuPosition;
    public View menuContentsView;
    /**
     * Same list object as chatInfo.messages, so this adapter sees whatever the room holds; items
     * are read through its messages field and counted with size().
     */
    public final MessageList messages;
    /**
     * Screen width read once at construction; onBindViewHolder uses three quarters of it as the
     * cutoff for side-by-side text bubbles.
     */
    public int screenWidth;

    public ChatFeedAdapter(TopiFragmentActivity activity, ChatRoom chatInfo2) {
        this.activity = activity;
        chatInfo = chatInfo2;
        messages = chatInfo2.messages;
        screenWidth = ScreenSize.instance.getWidth();
    }

    // Requests a translation of the message text and shows it once it arrives
    public final void translateInto(final TextView where, final Message2 message) {
        // The room's lastSeenIndex indexes the supported-language array; bindContents only calls
        // this when that index is zero or more.
        String targetLang = AppConfig.supportedLanguages[this.chatInfo.lastSeenIndex];
        // The reply arrives through a Handler bound to the calling thread's looper, with the
        // translated text in msg.obj.
        ApiClient.instance.fetchAsync(ApiClient.instance.buildUrl("tr?t=", message.getPayload().toString(),
                "&l=", targetLang), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Cached on the message even if the row has moved on, so the next bind shows the
                // translation without another request.
                message.tag = msg.obj.toString();
                // The TextView may have been recycled for another message; bindContents tags it
                // with the message it shows, so only a matching tag receives the text.
                if (where.getTag() == message) {
                    where.setText(msg.obj.toString());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int index) {
        Message2 msg = messages.messages.get(index);
        // System messages (type 5) get MSG_SYSTEM; every other message is split by ownership into
        // MSG_MINE or MSG_OTHER.
        if (msg.type == 5) {
            return 3;
        }
        return msg.isSelfOwned() ? 1 : 2;
    }

    public Message2 getMessage(int index) {
        return messages.messages.get(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        MessageViewHolder vh = (MessageViewHolder) viewHolder;
        Message2 msgBeacon = messages.messages.get(index);
        // System rows only have the info text, so none of the bubble, avatar or status handling
        // below applies.
        if (msgBeacon.type == 5) {
            vh.bindContents(msgBeacon);
            return;
        }
        boolean ownedBySelf = msgBeacon.isSelfOwned();
        Profile sender = msgBeacon.getOwner();

        // Holders are recycled, so every optional part is reset and hidden first; the steps below
        // turn on only what this message needs.
        vh.contentsImage.reset();
        vh.avatar.reset();
        vh.linkThumb.reset();
        vh.linkIcon.reset();
        vh.sendingProgress.setVisibility(View.GONE);
        vh.statusRead.setVisibility(View.GONE);
        vh.statusDelivered.setVisibility(View.GONE);
        vh.statusSent.setVisibility(View.GONE);
        vh.contentsText.setVisibility(View.GONE);
        // Clearing the tag stops a translation reply for the previous message from writing into
        // this row.
        vh.contentsText.setTag(null);
        vh.contentsMap.setVisibility(View.GONE);
        vh.contentsImage.setVisibility(View.GONE);
        vh.description.setVisibility(View.GONE);
        vh.contentsProgress.setVisibility(View.GONE);
        vh.contentsLink.setVisibility(View.GONE);
        vh.contentsAudio.setVisibility(View.GONE);
        vh.maxWidth = sender.numericId;
        // Messages following one from the same sender on the same day are grouped together
        Message2 prevMsgBeacon = null;
        boolean sameSender = false;
        boolean sameDay = false;
        // Example: if the previous row has the same sender and day of year, the bubble uses the
        // "next" background and hides avatar, nickname and date. At index 0, or after a system
        // row, both flags stay false and a new group starts with a date header.
        if (index > 0) {
            prevMsgBeacon = getMessage(index - 1);
            if (prevMsgBeacon.type != 5) {
                sameSender = sender == prevMsgBeacon.getOwner();
                sameDay = msgBeacon.getDayOfYear() == prevMsgBeacon.getDayOfYear();
            }
        }
        // A new day always starts a new group, even when the sender is unchanged.
        if (!sameDay) {
            sameSender = false;
        }
        // Chooses one of four backgrounds: own or other, first bubble of a group or a
        // continuation.
        vh.bubble.setBackgroundResource(ownedBySelf ? sameSender ? R.drawable.bubble_me_next : R.drawable.bubble_me_first : sameSender ? R.drawable.bubble_other_next : R.drawable.bubble_other_first);
        vh.bindAvatar(sameSender ? null : sender);
        // Nicknames appear only on another user's first bubble of a group, and only in rooms that
        // are not direct chats.
        vh.bindNickname(!ownedBySelf && !sameSender && !chatInfo.isDirectChat() ? sender : null);
        vh.timeMillis = msgBeacon.createdAt;
        vh.timestampText.setText(timeFormat.format(new Date(vh.timeMillis)));
        // A date header appears whenever the day differs from the previous row, which includes the
        // first row.
        vh.bindDate(sameDay ? null : msgBeacon);
        vh.bindContents(msgBeacon);
        // Status is only shown for own messages: a spinner while pending, otherwise, in direct
        // chats, one of three status views chosen by the failed and delivered checks.
        if (ownedBySelf) {
            if (msgBeacon.isPending()) {
                vh.sendingProgress.setVisibility(View.VISIBLE);
            } else if (chatInfo.isDirectChat() && msgBeacon.isSelfOwned()) {
                if (msgBeacon.isFailed()) {
                    vh.statusRead.setVisibility(View.VISIBLE);
                } else if (msgBeacon.isDelivered()) {
                    vh.statusDelivered.setVisibility(View.VISIBLE);
                } else {
                    vh.statusSent.setVisibility(View.VISIBLE);
                }
            }
        }
        // Contents default to vertical. Plain text (type 0) first tries horizontal and measures
        // the bubble unconstrained; on a 1080 px screen the cutoff is 810 px, so a bubble
        // measuring 900 px goes back to vertical.
        vh.bubbleContents.setOrientation(LinearLayout.VERTICAL);
        if (msgBeacon.type == 0) {
            vh.bubbleContents.setOrientation(LinearLayout.HORIZONTAL);
            vh.bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (vh.bubble.getMeasuredWidth() > (this.screenWidth * 3) / 4) {
                vh.bubbleContents.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppUtils.logDebugTagged("ChatRoomFeedAdapter", "onCreateViewHolder()");
        // Any view type other than the three codes leaves the resource at 0, and the method
        // returns null.
        int layoutResource = 0;
        switch (viewType) {
            case MSG_MINE:
                layoutResource = R.layout.listview_msg_mine;
                break;
            case MSG_OTHER:
                layoutResource = R.layout.listview_msg_other;
                break;
            case MSG_SYSTEM:
                layoutResource = R.layout.listview_msg_info;
                break;
        }
        if (layoutResource != 0) {
            View view = LayoutInflater.from(activity).inflate(layoutResource, parent, false);
            return new MessageViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up every view a row layout may have; views missing from the inflated layout come back
     * null from findViewById, and bindContents shows only the part that matches the message type.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public final ChatFeedAdapter adapter = ChatFeedAdapter.this;
        /**
         * createdAt of the bound message, set in onBindViewHolder and copied to menuItemId when a
         * context menu opens.
         */
        public long timeMillis;

        public int maxWidth;
        public final LinearLayout bubble;
        public final LinearLayout bubbleContents;
        public final View topMargin;
        public final HttpCachedImageView avatar;
        public final TextView nickname;
        public final TextView timestampText;
        public final TextView dateText;
        public final TextView contentsText;
        public final MapImage contentsMap;
        public final HttpCachedImageView contentsImage;
        public final TextView description;
        public final AudioPlayer contentsAudio;
        public final View contentsProgress;
        public final View contentsLink;
        public final HttpCachedImageView linkThumb;
        public final HttpCachedImageView linkIcon;
        public final TextView linkTitle;
        public final TextView linkDescr;
        public final TextView linkSubdescr;
        public final View sendingProgress;
        public final View statusRead;
        public final View statusSent;
        public final View statusDelivered;
        public final TextView infoText;
        /**
         * Side length in pixels for the square map, image and progress views: a third of the
         * screen width, capped at 400.
         */
        public int maxWidth2;


        public MessageViewHolder(View view) {
            super(view);
            topMargin = view.findViewById(R.id.top_margin);
            bubble = (LinearLayout) view.findViewById(R.id.bubble);
            bubbleContents = (LinearLayout) view.findViewById(R.id.bubble_contents);
            avatar = (HttpCachedImageView) view.findViewById(R.id.avatar);
            contentsLink = view.findViewById(R.id.contents_link);
            linkThumb = (HttpCachedImageView) view.findViewById(R.id.link_thumb);
            linkIcon = (HttpCachedImageView) view.findViewById(R.id.link_icon);
            linkTitle = (TextView) view.findViewById(R.id.link_title);
            linkDescr = (TextView) view.findViewById(R.id.link_descr);
            linkSubdescr = (TextView) view.findViewById(R.id.link_subdescr);
            nickname = (TextView) view.findViewById(R.id.nickname);
            timestampText = (TextView) view.findViewById(R.id.timestamp);
            dateText = (TextView) view.findViewById(R.id.date);
            contentsText = (TextView) view.findViewById(R.id.contents_text);
            contentsMap = (MapImage) view.findViewById(R.id.contents_map);
            contentsImage = (HttpCachedImageView) view.findViewById(R.id.contents_img);
            description = (TextView) view.findViewById(R.id.description);
            contentsAudio = (AudioPlayer) view.findViewById(R.id.contents_audio);
            contentsProgress = view.findViewById(R.id.contents_pb);
            sendingProgress = view.findViewById(R.id.sending_pb);
            statusRead = view.findViewById(R.id.status_read);
            statusSent = view.findViewById(R.id.status_sent);
            statusDelivered = view.findViewById(R.id.status_delivered);
            infoText = (TextView) view.findViewById(R.id.info_textview);
            view.setOnCreateContextMenuListener(this);
            // Only the system layout has an info text view; those holders skip the sizing below.
            if (this.infoText != null) {
                return;
            }
            int screenWidth = ScreenSize.instance.getWidth();
            // Example: a 1080 px screen gives 360; a 1440 px screen gives 480, which the cap cuts
            // to 400.
            maxWidth2 = screenWidth / 3;
            // Limit max width to 400 px
            if (maxWidth2 > 400) {
                maxWidth2 = 400;
            }
            setSquareSize(contentsMap);
            setSquareSize(contentsImage);
            setSquareSize(contentsProgress);
            description.getLayoutParams().width = maxWidth2;
        }

        /**
         * Writes into the view's existing layout params, so the new size applies at the next
         * layout pass.
         */
        public final void setSquareSize(View view) {
            view.getLayoutParams().width = maxWidth2;
            view.getLayoutParams().height = maxWidth2;
        }

        public void bindAvatar(final Profile sender) {
            // A null sender marks a continuation bubble, so both the avatar and its top margin are
            // hidden.
            if (sender == null) {
                avatar.setVisibility(View.GONE);
                topMargin.setVisibility(View.GONE);
                return;
            }
            avatar.setVisibility(View.VISIBLE);
            avatar.load(sender.getAvatarUrlForSize(0));
            topMargin.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so a recycled avatar opens the current
            // sender; tapping the user's own avatar does nothing.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!sender.equals(ProfileRegistry.selfProfile)) {
                        activity.openUserProfile(sender);
                    }
                }
            });
        }

        public void bindNickname(Profile sender) {
            if (sender == null) {
                nickname.setVisibility(View.GONE);
                return;
            }
            nickname.setText(sender.getFullName());
            nickname.setVisibility(View.VISIBLE);
        }

        public void bindDate(Message2 msg) {
            // Null means the day did not change from the previous row, so the header is hidden.
            if (msg == null) {
                dateText.setVisibility(View.GONE);
                return;
            }
            dateText.setText(dateFormat.format(new Date(msg.createdAt)));
            dateText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // The delete menu is offered only in rooms whose id starts with "POLY-" and only while
            // the AppState option is on.
            if (!chatInfo.id.startsWith("POLY-")) {
                return;
            }
            if (AppState.instance.isOptionEnabled()) {
                menuPosition = maxWidth;
                menuItemId = timeMillis;
                // The pressed row's contents layout is greyed to mark the message the menu refers
                // to, and is kept in menuContentsView.
                menuContentsView = view.findViewById(R.id.contents_layout);
                if (menuContentsView != null) {
                    menuContentsView.setBackgroundResource(R.color.grey200);
                }
                activity.getMenuInflater().inflate(R.menu.listview_chat_delete, menu);
            }
        }

        public void bindContents(final Message2 message) {
            switch (message.type) {
                case 0:
                    this.contentsText.setVisibility(View.VISIBLE);
                    this.contentsText.setTag(message);
                    // Translation applies only when a language is selected (lastSeenIndex >= 0)
                    // and the message's owner differs from the own profile by userId.
                    if (chatInfo.lastSeenIndex >= 0 && !message.getOwner().userId.equals(ProfileRegistry.selfProfile.userId)) {
                        CharSequence translated = (CharSequence) message.tag;
                        // A null or blank cached translation shows the original text at once and
                        // requests a translation; the reply replaces the text if the row still
                        // shows this message.
                        if (translated == null || translated.toString().trim().length() == 0) {
                            this.contentsText.setText((CharSequence) message.getPayload());
                            translateInto(this.contentsText, message);
                        } else {
                            this.contentsText.setText(translated);
                        }
                    } else {
                        this.contentsText.setText((CharSequence) message.getPayload());
                    }
                    return;
                case 1:
                case 7:
                    // Types 1 and 7 are images. A bitmap already on the message is shown directly;
                    // otherwise the photo URL is loaded while contentsProgress stays visible.
                    if (message.thumbnail != null) {
                        Bitmap thumb = message.thumbnail;
                        this.contentsImage.setVisibility(View.VISIBLE);
                        this.contentsImage.setImageBitmap(thumb);
                        // Cleared first so a recycled image without a URL keeps no listener from
                        // an earlier message.
                        this.contentsImage.setOnClickListener(null);
                        if (message.hasPayloadText()) {
                            final String photoURL = (String) message.getPayload();
                            this.contentsImage.setOnClickListener(new RoomClickListener(this, photoURL));
                        }
                    } else if (message.hasPayloadText()) {
                        final String photoURL = (String) message.getPayload();
                        this.contentsProgress.setVisibility(View.VISIBLE);
                        this.contentsImage.setVisibility(View.INVISIBLE);
                        // Rooms of type 4 request a 300 px thumbnail and others 150 px, while a
                        // tap still opens the full photoURL.
                        int size = chatInfo.type == 4 ? 300 : 150;
                        String url2 = Utils.buildPhotoUrl(photoURL, size);
                        this.contentsImage.load(url2, null, this.contentsProgress);
                        this.contentsImage.setOnClickListener(new RoomClickListener(this, photoURL));
                    }
                    // A non-empty caption is shown under the image; an empty or null one leaves
                    // the description hidden.
                    if (message.description != null && message.description.length() > 0) {
                        String caption = message.description;
                        this.description.setVisibility(View.VISIBLE);
                        this.description.setText(caption);
                        return;
                    }
                    return;
                case 2:
                    final LocationMessage loc = (LocationMessage) message;
                    final double latitude = loc.latitude;
                    final double longitude = loc.longitude;
                    this.contentsMap.setVisibility(View.VISIBLE);
                    this.contentsProgress.setVisibility(View.VISIBLE);
                    // Posting defers the map load to the view's message queue, after this bind
                    // returns; MapLoadTask hides contentsProgress when the map reports back.
                    this.contentsMap.post(new MapLoadTask(this, latitude, longitude));
                    this.contentsMap.setOnClickListener(new LocationClickListener(this, latitude, longitude));
                    return;
                case 5:
                    // Only the system layout has infoText, and getItemViewType sends every type 5
                    // message to that layout.
                    this.infoText.setText((CharSequence) message.getPayload());
                    return;
                case 9:
                    // A message of type 9 must be an AudioMessage instance, or the cast throws.
                    AudioMessage audio = (AudioMessage) message;
                    this.contentsAudio.setVisibility(View.VISIBLE);
                    this.contentsAudio.setup(audio);
                    return;
                case 10:
                    LinkMessage link = (LinkMessage) message;
                    this.contentsLink.setVisibility(View.VISIBLE);
                    linkTitle.setText(link.previewText);
                    linkDescr.setText(link.siteName);
                    // The image URL line is shown only when non-empty and hidden otherwise, so
                    // text from a recycled row does not linger.
                    if (link.imageUrl != null && link.imageUrl.length() > 0) {
                        linkSubdescr.setText(link.imageUrl);
                        linkSubdescr.setVisibility(View.VISIBLE);
                    } else {
                        linkSubdescr.setVisibility(View.GONE);
                    }
                    // The thumbnail loads link.url, and the icon URL is built from the CDN host
                    // and link.title as a 40x40 PNG name.
                    this.linkThumb.load(link.url, new EmptyMessageHandler(this));
                    String thumbTag = String.format("http://%1$s/icons/networks/%2$s-40x40.png", new Object[]{Preferences.getCdn(), link.title});
                    this.linkIcon.load(thumbTag);
                    return;
                default:
                    // Unknown types fall back to a visible text line naming the type number.
                    String t = "Unhandled type " + message.type;
                    this.contentsText.setText(t);
                    this.contentsText.setVisibility(View.VISIBLE);
                    return;
            }
        }
    }
}
