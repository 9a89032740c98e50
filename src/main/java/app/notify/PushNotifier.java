/*
 * Turns push events (chat and group messages, feed, news, polls, private groups and meetings) into
 * system notifications through one shared instance, whose context must be assigned before any
 * notify call. Each notify method puts a destination key into a Bundle, optionally fetches an
 * avatar through loadAvatar, builds an AppNotificationBuilder with buildNotification and calls
 * show(). Chat rooms, groups and the favorited and visited callbacks keep their builder in
 * notificationsByTag, so a later event appends to or rewrites it, and show() reposts it under the
 * same notification id. clearAll cancels everything and resets that shared state.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;

import me.leolin.shortcutbadger.ShortcutBadger;

import app.mint.AppUtils;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.messages.Message2;
import app.chat.messages.PollMessage;
import app.database.realm.ChatDatabase;
import app.media.DisplayUtils;
import app.media.Preferences;
import app.cache.bitmap.DefaultImageCache;

import com.calmetra.R;
import com.calmetra.activities.PushNotificationsActivity;
import com.calmetra.activities.TopiFragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class PushNotifier {

    /**
     * The callback classes reach context, notificationsByTag and the name sets through a reference
     * to a PushNotifier such as this one.
     */
    public static final PushNotifier INSTANCE = new PushNotifier();

    /**
     * -1 marks a count not yet started; updateBadgeCount treats it as 0.
     */
    public static int unreadCount = -1;
    /**
     * Each new AppNotificationBuilder pre-increments this, so the first gets id 123457 and the
     * next 123458; re-showing a builder reuses its id and replaces its notification.
     */
    public static int NOTIFICATION_ID_BASE = 123456;
    /**
     * Shared counter: foreground content intents use it as their request code and
     * createContentIntent appends it to the intent action, keeping PendingIntents distinct.
     */
    public static int contentIntentCount;

    public Context context;

    /**
     * Builders kept for reuse, keyed by chat room id, group room id, or the "favorited" and
     * "visited" tags; in the shown code only clearAll empties it.
     */
    public HashMap<String, AppNotificationBuilder> notificationsByTag = new HashMap<>();

    /**
     * Names already counted for favorites and for visits; summarizeSenders adds to them, and their
     * size drives the "and N others" text.
     */
    public Set<String> favoritedNames = new HashSet<>();
    public Set<String> visitedNames = new HashSet<>();

    /**
     * Raises the launcher badge by one for each chat or group message: the first call after the -1
     * sentinel sets the badge to 1.
     */
    public static void updateBadgeCount(Context context) {
        if (unreadCount == -1) {
            unreadCount = 0;
        }
        unreadCount++;
        ShortcutBadger.applyCount(context.getApplicationContext(), unreadCount);
    }

    /**
     * After this, the next event of any tag builds a new builder, and sender summaries start again
     * from a single name.
     */
    public void clearAll() {
        NotificationManagerCompat.from(context).cancelAll();
        notificationsByTag.clear();
        favoritedNames.clear();
        visitedNames.clear();
    }

    /**
     * Static form of isInBackground, used by the inner builder's setSoundResource.
     */
    public static boolean isBackgrounded(PushNotifier notifier) {
        return notifier.isInBackground();
    }

    // true while the app is in the background
    public final boolean isInBackground() {
        return AppManager.instance.inBackground;
    }

    /**
     * Makes sure a Profile exists for the sender, looked up with the chat room id. It is persisted
     * only when an account challenge is stored, because the chat database is opened per challenge.
     */
    public final void postMessage(String chatRoomId, String name, String avatarUrl) {
        Profile profile = ProfileRegistry.getOrCreateProfile(chatRoomId, name, avatarUrl);
        if (Preferences.hasAccountChallenge()) {
            ChatDatabase chatDb = ChatDatabase.getInstance(Preferences.getAccountChallenge());
            chatDb.saveProfile(profile, false);
        }
    }

    /**
     * Delivers a bitmap to callback in one of three ways. A null URL or one shorter than 10
     * characters gets null at once. A cached URL gets its image scaled to a 64dp square, made
     * circular if asked, synchronously. Any other URL is downloaded on an AsyncTask and delivered
     * later on the main thread through onPostExecute, so callers must not assume the callback has
     * run when this returns.
     */
    public final void loadAvatar(String avatarUrl, boolean circular, BitmapCallback callback) {
        if (avatarUrl != null && avatarUrl.length() >= 10) {
            // Only the download path uses the larger size, e.g. ".../96x96/a.jpg" becomes
            // ".../162x162/a.jpg"; a URL without "96x96" is fetched unchanged.
            String largeAvatarUrl = avatarUrl.replaceAll("96x96", "162x162");
            // The cache is checked under the original URL, not the enlarged one.
            if (AppUtils.isFileCached(avatarUrl)) {
                int borderSize = DisplayUtils.dpToPx(context, 64.0F);
                Bitmap avatarBase = DefaultImageCache.getBitmap(avatarUrl);
                avatarBase = DisplayUtils.scaleBitmap(avatarBase, borderSize, borderSize);
                if (circular) {
                    avatarBase = DisplayUtils.toCircularBitmap(avatarBase);
                }
                callback.onBitmapLoaded(avatarBase);
            } else {
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap avatarBase = null;
                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL(largeAvatarUrl);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            try (InputStream input = connection.getInputStream()) {
                                avatarBase = BitmapFactory.decodeStream(input);
                            }
                            // This path is not scaled, so the downloaded bitmap keeps the size the
                            // server sent.
                            if (circular) {
                                avatarBase = DisplayUtils.toCircularBitmap(avatarBase);
                            }
                        } catch (IOException e) {
                            // An I/O failure yields null, which setLargeIcon ignores, so the
                            // notification still shows, without an avatar.
                            avatarBase = null;
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                        return avatarBase;
                    }
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        callback.onBitmapLoaded(bitmap);
                    }

                }.execute();
            }
        } else {
            callback.onBitmapLoaded(null);
        }
    }

    /**
     * The string passed as title becomes the content title, and body doubles as the ticker.
     */
    public static AppNotificationBuilder createNotification(PushNotifier notifier, CharSequence body, Bundle actionExtras, Bitmap avatarBase, String title) {
        return notifier.buildNotificationWithImage(body, actionExtras, avatarBase, title);
    }

    public static AppNotificationBuilder createNotificationWithSubtitle(PushNotifier notifier, CharSequence body, Bundle actionExtras, Bitmap avatarBase, String subtitle, CharSequence tickerText) {
        return notifier.buildNotification(body, actionExtras, avatarBase, subtitle, tickerText);
    }

    /**
     * Creates a builder with tap intent, accent color, large icon, title, text, ticker and a
     * BigTextStyle holding body. Nothing is posted here: callers add actions and call show().
     */
    public final AppNotificationBuilder buildNotification(CharSequence body, Bundle actionExtras, Bitmap avatarBase, String subtitle, CharSequence tickerText) {
        AppNotificationBuilder builder = new AppNotificationBuilder();

        PendingIntent contentIntent;
        // While the app is in the foreground, the tap opens the fragment activity on top of the
        // current task.
        if (!isInBackground()) {
            AppUtils.logDebugTagged("PushNotificationManager", "In foreground");
            Intent viewIntent = new Intent(context, TopiFragmentActivity.class);
            if (actionExtras != null) {
                viewIntent.putExtras(actionExtras);
            }
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The pre-incremented request code gives each notification its own PendingIntent, so
            // FLAG_CANCEL_CURRENT does not cancel the taps of notifications already shown.
            // SINGLE_TOP with CLEAR_TOP reuses a running TopiFragmentActivity instead of stacking
            // another copy.
            contentIntent = PendingIntent.getActivity(context, ++contentIntentCount, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            AppUtils.logDebugTagged("PushNotificationManager", "In background");
            // In the background the tap instead starts PushNotificationsActivity in a fresh task.
            contentIntent = builder.createContentIntent(actionExtras);
        }
        builder.setContentIntent(contentIntent);
        builder.setColor(context.getResources().getColor(R.color.primary));
        // A null avatar is skipped by the overridden setLargeIcon.
        builder.setLargeIcon(avatarBase);

        // A null subtitle, as from buildSimpleNotification, makes the app name the content title.
        if (subtitle == null) {
            subtitle = context.getString(R.string.TITLE_APP_NAME);
        }

        builder.setContentTitle(subtitle);
        builder.setContentText(body);

        builder.setTicker(tickerText);

        // BigTextStyle lets a long body expand; addMessageLine replaces it with an InboxStyle once
        // a second line arrives.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);

        builder.setStyle(bigTextStyle);
        return builder;
    }
    
    public final AppNotificationBuilder buildNotificationWithImage(CharSequence body, Bundle actionExtras, Bitmap avatarBase, String subtitle) {
        // body also serves as the ticker text.
        return buildNotification(body, actionExtras, avatarBase, subtitle, body);
    }

    /**
     * Builds the line shown for one message. Types 1, 2, 7, 9 and 10 become "sender: label". Type
     * 11 is cast to PollMessage and shows its question. Type 5 returns an empty string, which
     * notifyGroupMessage treats as nothing to show. Any other type falls back to the payload's
     * toString().
     */
    public final String formatMessageText(Message2 message, String senderName) {
        String messageText;
        switch (message.type) {
            case 1:
            case 2:
                messageText = senderName + ": " + message.getLabel();
                break;
            case 9:
            case 10:
                messageText = senderName + ": " + message.getLabel();
                break;
            case 7:
                messageText = senderName + ": " + message.getLabel();
                break;
            case 5:
                messageText = "";
                break;
            case 11:
                messageText = context.getString(R.string.NOTIF_MSG_POLL, ((PollMessage) message).poll.question);
                break;
            default:
                messageText = senderName + ": " + message.getPayload().toString();
                break;
        }
        return messageText;
    }

    /**
     * Posts or extends the notification of one chat room. The first message creates the profile
     * and room and loads the circular avatar, and its builder is stored only inside the callback,
     * after the avatar arrives. Later messages reuse that builder and add lines to it.
     */
    public void notifyChatMessage(final String chatRoomId, final String sendersName, final String messageText, final String avatarBaseUrl) {
        updateBadgeCount(context);

        final String messageTextOnly;
        // E.g. sender "Ann" with text "Ann: hi" keeps "hi" (substring from 3 + 2 = 5); the ticker
        // adds "Ann: " back.
        if (messageText.startsWith(sendersName + ": ")) { // strip the sender prefix
            messageTextOnly = messageText.substring(sendersName.length() + 2);
        } else {
            messageTextOnly = messageText;
        }

        AppNotificationBuilder builder = notificationsByTag.get(chatRoomId);
        if (builder == null) {
            postMessage(chatRoomId, sendersName, avatarBaseUrl);
            ChatRooms.getOrCreateRoom(chatRoomId);
            final Bundle actionExtras = new Bundle();
            actionExtras.putString("goto_chatroom", chatRoomId);
            loadAvatar(avatarBaseUrl, true, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    AppNotificationBuilder builder = createNotificationWithSubtitle(PushNotifier.this, messageTextOnly, actionExtras, bitmap, sendersName, sendersName + ": " + messageTextOnly);
                    builder.addReplyAction(chatRoomId);
                    // Sound and vibration are read from preferences on every message, so a
                    // settings change applies to the next one.
                    builder.setSoundResource(Preferences.isMessagesSoundEnabled(), R.raw.snd_msg_received);
                    builder.vibrateEnabled = Preferences.isMessagesVibrateEnabled();
                    builder.setTicker(sendersName + ": " + messageTextOnly);
                    builder.addMessageLine(messageTextOnly);
                    builder.show();
                    notificationsByTag.put(chatRoomId, builder);
                }
            });

        } else {
            builder.setTicker(sendersName + ": " + messageTextOnly);
            builder.setSoundResource(Preferences.isMessagesSoundEnabled(), R.raw.snd_msg_received);
            builder.vibrateEnabled = Preferences.isMessagesVibrateEnabled();
            builder.addMessageLine(messageTextOnly);
            // The reused builder keeps its notificationId, so this replaces the room's
            // notification, with the new line on top.
            builder.show();
        }
    }


    /**
     * The owner's full name is used both to format the text and as the sender prefix that
     * notifyChatMessage strips again.
     */
    public void notifyMessage(final String chatRoomId, final Message2 message) {
        Profile profile = message.getOwner();
        String messageText = formatMessageText(message, profile.getFullName());
        String avatarBase = profile.getAvatarUrlForSize(0);
        notifyChatMessage(chatRoomId, profile.getFullName(), messageText, avatarBase);
    }

    /**
     * No avatar, the app name as title and body as ticker; callers usually override the title.
     */
    public AppNotificationBuilder buildSimpleNotification(CharSequence body, Bundle actionExtras) {
        return buildNotification(body, actionExtras, null, null, body);
    }

    /**
     * Group counterpart of notifyChatMessage. No avatar is loaded, so the builder is created and
     * stored at once, and every message, the first included, gets its ticker, sound, vibration and
     * a new line before show().
     */
    public void notifyGroupMessage(ChatRoom room, Profile profile, Message2 message) {
        final String messageText = formatMessageText(message, profile.getFullName());
        // Checked before the badge update, so an empty message leaves the count unchanged.
        if (messageText.length() == 0) {
            return;
        }

        String groupTag = room.id;
        String groupName = room.title;
        updateBadgeCount(context);
        // An untitled room falls back to the generic group title.
        if (groupName == null || groupName.length() == 0) {
            groupName = context.getResources().getString(R.string.TITLE_GROUP);
        }

        AppNotificationBuilder builder = notificationsByTag.get(groupTag);
        if (builder == null) {
            ChatRooms.createRoom(groupTag, groupName, 3);
            Bundle extras = new Bundle();
            extras.putString("goto_chatroom", groupTag);
            // The "Group" subtitle is overwritten by groupName on the next line.
            builder = buildNotification(messageText, extras, null, "Group", messageText);
            builder.setContentTitle(groupName);
            builder.addReplyAction(groupTag);
            notificationsByTag.put(groupTag, builder);
        }
        builder.setTicker(messageText);
        builder.setSoundResource(Preferences.isMessagesSoundEnabled(), R.raw.snd_msg_received);
        builder.vibrateEnabled = Preferences.isMessagesVibrateEnabled();
        builder.addMessageLine(messageText);
        builder.show();
    }

    public void notifyFeed(String pushBody, String subtitle) {
        Bundle extras = new Bundle();
        // Both the tap and the View action open the feed.
        extras.putString("goto_feed", "1");
        AppNotificationBuilder builder = buildSimpleNotification(pushBody, extras);
        builder.setContentTitle(subtitle);
        builder.addAction(0, context.getString(R.string.ACTION_VIEW), extras);
        builder.show();
    }

    /**
     * The nickname doubles as the chat room id in the extras; message becomes the content title,
     * while the fixed FEED_PRIVATE_GROUP text is the body.
     */
    public void notifyPrivateGroup(final String nickname, final String message, final String avatarBaseUrl) {
        final Bundle actionExtras = new Bundle();
        actionExtras.putString("goto_chatroom", nickname);
        loadAvatar(avatarBaseUrl, true, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                AppNotificationBuilder builder = createNotification(PushNotifier.this, context.getString(R.string.FEED_PRIVATE_GROUP), actionExtras, bitmap, message);
                builder.addAction(R.drawable.ic_chat_white_24dp, context.getString(R.string.ACTION_CHAT), actionExtras);
                builder.show();
            }
        });

    }

    /**
     * Posts at once without an avatar: pushText is body and ticker, subtitle the title.
     */
    public void notifyPoll(String pollId, String pushText, String subtitle) {
        Bundle actionExtras = new Bundle();
        actionExtras.putString("goto_poll", pollId);
        AppNotificationBuilder builder = buildNotificationWithImage(pushText, actionExtras, null, subtitle);
        builder.addAction(R.drawable.ic_poll_white_24dp, context.getString(R.string.ACTION_VOTE), actionExtras);
        builder.show();
    }

    /**
     * Records senderName in senders and returns the "and ..." part of a summary; anyOtherName is
     * the first name met that differs from senderName. Example: on an empty set, "Ann" gives size
     * 1 and ""; then "Bob" finds "Ann", size 2, giving INFO_AND + " Ann"; then "Cy" gives size 3
     * and INFO_AND with INFO_OTHER_PEOPLE for 2. A repeated name leaves the size unchanged.
     */
    public final String summarizeSenders(Set<String> senders, String senderName) {
        String anyOtherName = null;
        Iterator<String> senderIter = senders.iterator();
        while (senderIter.hasNext()) {
            String name = senderIter.next();
            if (name.equals(senderName)) {
            } else {
                anyOtherName = name;
                break;
            }
        }

        // Added after the scan, so the new sender is never picked as the other name.
        senders.add(senderName);

        int size = senders.size();
        String senderNames;
        if (size == 1) {
            senderNames = "";
        } else if (size == 2) {
            senderNames = context.getString(R.string.INFO_AND) + " " + anyOtherName;
        } else {
            // size - 1 counts everyone except the current sender.
            senderNames = context.getString(R.string.INFO_AND) + " " + context.getString(R.string.INFO_OTHER_PEOPLE, size - 1);
        }
        return senderNames.trim();
    }

    /**
     * Builds a news notification from push data: the actor names become the content title and the
     * news text becomes the body. stringIdPlural or stringIdSingular is chosen by whether more
     * than one actor is named, formatted with an empty first argument and the summary, then
     * trimmed.
     */
    public final void notifyNews(Bundle data, int stringIdPlural, int stringIdSingular) {
        String avatarUrl = data.getString("avatar");
        String nickname1 = data.getString("news_nickname_1");
        String nickname2 = data.getString("news_nickname_2", "");
        // A missing key defaults to 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int otherCount = Integer.parseInt(data.getString("news_nb_others", "0"));
        String userNamesText;
        // E.g. nickname1 "Ann" with 3 others gives "Ann", INFO_AND and INFO_OTHER_PEOPLE for 3;
        // with nickname2 "Bob" and no others, it gives "Ann", INFO_AND and "Bob".
        if (otherCount > 0) {
            userNamesText = new StringBuilder().append(nickname1).append(" ").append(context.getString(R.string.INFO_AND)).append(" ").append(context.getString(R.string.INFO_OTHER_PEOPLE, otherCount)).toString();
        } else if (nickname2.length() > 0) {
            userNamesText = new StringBuilder().append(nickname1).append(" ").append(context.getString(R.string.INFO_AND)).append(" ").append(nickname2).toString();
        } else {
            userNamesText = nickname1;
        }

        String newsSummary = null;
        // No default here: a missing key makes parseInt throw, and a type without a case leaves
        // newsSummary null.
        int newsItemType = Integer.parseInt(data.getString("news_item_type"));
        switch (newsItemType) {

            case 1: // photo
                newsSummary = context.getString(R.string.NEWS_PHOTO_ME);
                break;

            case 3: // event
                newsSummary = context.getString(R.string.NOTIF_JOIN_EVENT, data.getString("news_event_name"));
                break;

            case 4:
                newsSummary = context.getString(R.string.NOTIF_PROFILE_PICTURE);
                break;
            case 5:
                newsSummary = context.getString(R.string.NOTIF_INTEREST);
                break;
            case 6:
                newsSummary = context.getString(R.string.NOTIF_WORK);
                break;
            case 7:
                newsSummary = context.getString(R.string.NOTIF_EDUCATION);
                break;
            case 8:
                newsSummary = context.getString(R.string.NOTIF_JOB_TITLE);
                break;
            case 9:
                newsSummary = context.getString(R.string.NOTIF_BIO);
                break;
            case 14:
                // A single connection name picks the singular text, and its absence the plural
                // one.
                String connectionName = data.getString("news_connection_name");
                if (connectionName != null) {
                    newsSummary = context.getString(R.string.NOTIF_NEW_CONNECTION, connectionName);
                } else {
                    newsSummary = context.getString(R.string.NOTIF_NEW_CONNECTIONS);
                }
                break;

        }

        // Item types without a case post nothing.
        if (newsSummary == null) {
            return;
        }

        String messageText;
        boolean multiNick = otherCount > 0 || nickname2.length() > 0;
        if (multiNick) {
            messageText = context.getString(stringIdPlural, "", newsSummary).trim();
        } else {
            messageText = context.getString(stringIdSingular, "", newsSummary).trim();
        }

        Bundle extras = new Bundle();
        extras.putString("goto_news", "1");

        String finalUserNamesText = userNamesText;
        loadAvatar(avatarUrl, true, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                AppNotificationBuilder builder = createNotification(PushNotifier.this, messageText, extras, bitmap, finalUserNamesText);
                builder.addAction(0, context.getString(R.string.ACTION_VIEW), extras);
                builder.show();
            }
        });
    }

    /**
     * Posts at once without an avatar. The meeting id is the "id" value without its first three
     * characters, e.g. "xyz123" gives "123". A missing id throws NullPointerException, and one
     * shorter than three characters throws StringIndexOutOfBoundsException.
     */
    public void notifyMeetingRequested(Bundle data) {
        String nickname1 = data.getString("nickname");
        String duration = data.getString("duration");

        Bundle extras = new Bundle();
        extras.putString("goto_meeting", data.getString("id").substring(3));

        AppNotificationBuilder builder = buildSimpleNotification(context.getString(R.string.NEWS_REQUESTED_MEETING, nickname1, duration), extras);
        builder.addAction(0, context.getString(R.string.ACTION_VIEW), extras);
        builder.show();
    }

    /**
     * The id is handled as in notifyMeetingRequested.
     */
    public void notifyMeetingConfirmed(Bundle data) {
        String nickname1 = data.getString("nickname");

        Bundle extras = new Bundle();
        extras.putString("goto_meeting", data.getString("id").substring(3));
        AppNotificationBuilder builder = buildSimpleNotification(context.getString(R.string.NEWS_CONFIRMED_MEETING, nickname1), extras);
        builder.addAction(0, context.getString(R.string.ACTION_VIEW), extras);
        builder.show();
    }

    /**
     * Receives the avatar, possibly null, either synchronously or later on the main thread,
     * depending on loadAvatar's path.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Push Message -> Notification Builder
     */
    public class AppNotificationBuilder extends NotificationCompat.Builder {
        /**
         * Default sound of a new builder; setSoundResource may zero or replace it, and show()
         * plays it only when it is positive.
         */
        public int soundResId = com.calmetra.R.raw.snd_notification;

        public boolean vibrateEnabled = true;

        /**
         * Newest first; addMessageLine renders all of them each time.
         */
        public final LinkedList<String> messageLines = new LinkedList<>();

        public final int notificationId = (++NOTIFICATION_ID_BASE);

        /**
         * As an inner class it takes the outer PushNotifier's context, which must already be set,
         * and posts to the "topi_01" channel; auto-cancel dismisses the notification when tapped.
         */
        public AppNotificationBuilder() {
            super(context, "topi_01");
            setSmallIcon(com.calmetra.R.drawable.ic_topi_symbol_white_24dp);
            setAutoCancel(true);
        }

        /**
         * Returns a PendingIntent that starts PushNotificationsActivity with actionExtras.
         */
        public final PendingIntent createContentIntent(final Bundle actionExtras) {
            Intent intent = new Intent(context, PushNotificationsActivity.class);
            if (actionExtras != null) {
                intent.putExtras(actionExtras);
            }
            // A unique action makes each Intent unequal to earlier ones, so FLAG_CANCEL_CURRENT
            // with request code 0 does not cancel the PendingIntents of notifications already
            // shown. The count keeps two intents made in the same millisecond apart.
            intent.setAction(System.currentTimeMillis() + "-" + (++contentIntentCount));

            TaskStackBuilder tb = TaskStackBuilder.create(context);
            tb.addNextIntent(intent);
            if (tb.getIntentCount() == 0) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            } else {
                Intent[] intentArray = tb.getIntents();
                // The first intent is copied and given NEW_TASK, CLEAR_TASK and TASK_ON_HOME, so
                // the activity starts in a fresh task above the home screen.
                intentArray[0] = (new Intent(intentArray[0])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                PendingIntent pendingIntent;
                pendingIntent = PendingIntent.getActivities(context, 0, intentArray, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);

                return pendingIntent;
            }
        }

        /**
         * Each action gets its own PendingIntent from createContentIntent, so it opens
         * PushNotificationsActivity with actionExtras even while the app is in the foreground.
         */
        public void addAction(int iconRes, String title, final Bundle actionExtras) {
            PendingIntent contentIntent = createContentIntent(actionExtras);
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(iconRes, title, contentIntent)
                    .setAllowGeneratedReplies(true).setSemanticAction(0).setShowsUserInterface(true).build();
            addAction(action);
        }

        public void addReplyAction(String chatRoomId) {
            // Below API 24 there is no inline reply, so the action just opens the chat room.
            if (Build.VERSION.SDK_INT < 24) {
                Bundle extras = new Bundle();
                extras.putString("goto_chatroom", chatRoomId);
                addAction(com.calmetra.R.drawable.ic_reply_white_24dp, context.getString(com.calmetra.R.string.ACTION_REPLY), extras);
                return;
            }
            Set<String> allowedDataTypes = new HashSet<>();
            Bundle inputExtras = new Bundle();
            String inputLabel = context.getString(com.calmetra.R.string.INFO_ENTER_MESSAGE);
            // The typed text comes back to ReplyReceiver under the key "key_text_reply", together
            // with the room id as "chatroom_id".
            RemoteInput replyInput = new RemoteInput.Builder("key_text_reply").setLabel(inputLabel)
                    .setAllowFreeFormInput(true).addExtras(inputExtras).build();
            // The PendingIntent for this intent is mutable so the system can fill the typed reply
            // into it when it fires.
            Intent replyIntent = new Intent("com.calmetra.REPLY_RECEIVER");
            replyIntent.putExtra("chatroom_id", chatRoomId);
            replyIntent.setClass(context, ReplyReceiver.class);
            // The intents of two rooms differ only in their extras, so each room has its own request
            // code, or FLAG_CANCEL_CURRENT would cancel the other rooms' reply actions.
            PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, chatRoomId.hashCode(), replyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            String actionTitle = context.getString(com.calmetra.R.string.ACTION_REPLY);
            Bundle actionExtras = new Bundle();
            CharSequence title = actionTitle;
            List<RemoteInput> remoteInputs = new ArrayList<>();
            remoteInputs.add(replyInput);
            List<RemoteInput> dataOnlyInputs = new ArrayList<>();
            List<RemoteInput> textInputs = new ArrayList<>();
            // inputs that only accept data are kept apart from the text inputs
            for (RemoteInput input : remoteInputs) {
                // An input is data-only when it takes no free-form text, has no choices and has at
                // least one allowed data type; the reply input allows free-form text, so it goes
                // to textInputs.
                boolean dataOnly = !input.getAllowFreeFormInput() && (input.getChoices() == null || input.getChoices().length == 0) && input.getAllowedDataTypes() != null && !input.getAllowedDataTypes().isEmpty();
                if (dataOnly) {
                    dataOnlyInputs.add(input);
                } else {
                    textInputs.add(input);
                }
            }
            NotificationCompat.Action.Builder action = new NotificationCompat.Action.Builder(com.calmetra.R.drawable.ic_reply_grey600_18dp, title, replyPendingIntent)
                    .addExtras(actionExtras).setAllowGeneratedReplies(true).setSemanticAction(0).setShowsUserInterface(true);
            // Text inputs are added before data-only ones.
            for (RemoteInput input : textInputs) action.addRemoteInput(input);
            for (RemoteInput input : dataOnlyInputs) action.addRemoteInput(input);
            addAction(action.build());
        }

        @Override
        public AppNotificationBuilder setLargeIcon(Bitmap bitmap) {
            // A null bitmap keeps whatever large icon was set before, e.g. the previous avatar on
            // a reused builder.
            if (bitmap == null) {
                return this;

            }
            super.setLargeIcon(bitmap);
            return this;
        }

        /**
         * A false enabled silences the builder by setting 0. When enabled, a positive id replaces
         * the sound only while the app is in the background. In the foreground the current value
         * stays, which for a new builder is the default notification sound.
         */
        public AppNotificationBuilder setSoundResource(boolean enabled, int soundResId) {
            if (!enabled) {
                this.soundResId = 0;
            } else if (soundResId > 0 && isBackgrounded(PushNotifier.this)) {
                this.soundResId = soundResId;
            }

            return this;
        }

        public AppNotificationBuilder addMessageLine(String line) {
            // E.g. "hi" then "yo" gives [yo, hi]. The first line keeps buildNotification's
            // BigTextStyle; the second switches to an InboxStyle listing both, with
            // NOTIF_NEW_MESSAGES for 2 as summary and content text.
            messageLines.addFirst(line);
            int count = messageLines.size();
            if (count == 1) {
                return this;
            }
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            for (String s : messageLines) {
                inboxStyle.addLine(s);
            }

            setStyle(inboxStyle);
            String summaryText = context.getResources().getString(R.string.NOTIF_NEW_MESSAGES, count);
            inboxStyle.setSummaryText(summaryText);
            setContentText(summaryText);
            return this;
        }

        /**
         * Posts the current state under notificationId, so calling it again replaces the earlier
         * notification rather than adding one.
         */
        public AppNotificationBuilder show() {
            Context mostRecentContext = AppManager.instance.context;
            if (mostRecentContext != null) {
                // This assigns the outer PushNotifier.context, so later builders and getString
                // calls use it too.
                context = mostRecentContext;
            }

            // every default except the sound, which is set below
            int defaults = -2;
            // As bit masks, -2 is ~1, which clears DEFAULT_SOUND, and -4 is ~3, which clears
            // DEFAULT_SOUND and DEFAULT_VIBRATE; the zero vibration pattern keeps vibration off.
            if (!vibrateEnabled) {
                // also without vibration
                defaults = -4;
                setVibrate(new long[]{ 0, 0 });
            }

            // Both -2 and -4 keep the DEFAULT_LIGHTS bit (4) set, so setDefaults also sets
            // FLAG_SHOW_LIGHTS.
            setDefaults(defaults);

            if (soundResId > 0) {
                Uri uri = Uri.parse(new StringBuilder().append("android.resource://").append(context.getPackageName()).append("/").append(soundResId).toString());
                // Also sets the sonification audio attributes on the notification stream.
                setSound(uri, AudioManager.STREAM_NOTIFICATION);
            }

            long currentMillis = System.currentTimeMillis();
            // The time is refreshed on every show, so an updated notification displays the latest
            // event's time.
            setWhen(currentMillis);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = notificationManager.getNotificationChannel("topi_01");
                }

                // The channel is created on the first show if it is absent, and reused afterwards.
                if (mChannel == null) {
                    mChannel = new NotificationChannel("topi_01", "Sample App", NotificationManager.IMPORTANCE_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(mChannel);
                    }
                }

                setChannelId("topi_01");
            }

            Notification mNotification = build();
            notificationManager.notify(notificationId, mNotification);
            return this;
        }
    }
}
