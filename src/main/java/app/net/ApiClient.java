/*
 * Turns each server call into one text line and queues it. Arguments are joined with concat,
 * free-text values go through urlEncode, and sendRequest adds the newline and hands the line and
 * Handler to ConnectionManager. Most public methods only build their line, and several are thin
 * aliases of another method that sends the same command. The one stateful path is get_profile: its
 * reply first goes through ProfileHandler, which writes the JSON fields into the given Profile,
 * notifies its listeners and then forwards the raw reply. Every static field below points to the
 * one instance, and the class keeps no per-request state.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.beacon.Affiliation;
import app.beacon.AppState;
import app.beacon.ChatRoom;
import app.beacon.Exhibitor;
import app.beacon.Interest;
import app.beacon.Location2;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.beacon.Speaker;
import app.beacon.Speaker2;
import app.chat.messages.Message2;
import app.media.Utils;
import app.mint.AppUtils;
import app.notify.AppManager;
import app.proto.EventDetailOrBuilder;
import app.schedule.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

/**
 * The server API. Every call builds one request line "cmd?key=value&...\n" and queues it on the
 * ConnectionManager; the reply reaches the given Handler with what 0 and obj the reply (a String,
 * or a byte array for binary replies). A null Handler drops the reply.
 */
public final class ApiClient
{
	/**
	 * The only instance. The three fields below are other names for this same object, so any of
	 * them may be used.
	 */
	public static final ApiClient instance = new ApiClient();
	public static final ApiClient INSTANCE = instance;
	public static final ApiClient ApiClient = instance;
	public static final ApiClient apiClient = instance;

	/**
	 * Client id sent as "sw" in login and relogin lines.
	 */
	public static final String CLIENT_ID = "android";

	/**
	 * Protocol version sent as "v" in login and relogin lines.
	 */
	public static final String VERSION = "051";

	/**
	 * Returns CLIENT_ID unchanged; login and relogin lines call it for their "sw" value.
	 */
	public static String getId()
	{
		return CLIENT_ID;
	}

	// ---- request lines ----

	public static String concat(Object... parts)
	{
		// Appends each part with StringBuilder.append(Object), so numbers and booleans become
		// their decimal or true/false text and a null part becomes the letters null. For example,
		// concat("rate?k=session&id=", 12, "&r=", 4) yields "rate?k=session&id=12&r=4". Nothing is
		// encoded here.
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * buildUrl, buildRequest, buildQuery, buildPath, buildCommand and join all return concat's
	 * result unchanged; only their names differ.
	 */
	public String buildUrl(Object... parts)
	{
		return concat(parts);
	}

	public String buildRequest(Object... parts)
	{
		return concat(parts);
	}

	public String buildQuery(Object... parts)
	{
		return concat(parts);
	}

	public String buildPath(Object... parts)
	{
		return concat(parts);
	}

	public String buildCommand(Object... parts)
	{
		return concat(parts);
	}

	public String join(Object... parts)
	{
		return concat(parts);
	}

	/**
	 * URL-encodes one value; null gives "".
	 */
	public static String urlEncode(String value)
	{
		if (value == null) return "";
		try {
			// Uses form encoding: a space becomes + and reserved characters become %XX of their
			// UTF-8 bytes. So "a b&c" becomes "a+b%26c" and cannot split the line into extra
			// parameters.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch is not expected to run. It rethrows
			// unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	public String encode(String value)
	{
		return urlEncode(value);
	}

	/**
	 * Calls toString first, so the number 42 is encoded as "42", and null still gives "".
	 */
	public String encodeParam(Object value)
	{
		return urlEncode(value == null ? null : value.toString());
	}

	public String encodeQuery(String value)
	{
		return urlEncode(value);
	}

	// ---- sending ----

	/**
	 * Queues the line, adding the final newline when it is missing.
	 */
	public static void sendRequest(String line, Handler callback)
	{
		// Checks the suffix rather than always appending, so a line already ending in a newline
		// does not get a second one. A null line throws NullPointerException here. For example,
		// "get_stories" is queued as "get_stories\n".
		if (!line.endsWith("\n")) {
			line = line + "\n";
		}
		ConnectionManager.getInstance().queueRequest2(line, callback);
	}

	/**
	 * send, request, get, post, execute and fetchAsync are all aliases of sendRequest; the name
	 * does not change what is queued.
	 */
	public void send(String line, Handler callback)
	{
		sendRequest(line, callback);
	}

	public void request(String line, Handler callback)
	{
		sendRequest(line, callback);
	}

	public void get(String line, Handler callback)
	{
		sendRequest(line, callback);
	}

	public void post(String line, Handler callback)
	{
		sendRequest(line, callback);
	}

	public void execute(String line, Handler callback)
	{
		sendRequest(line, callback);
	}

	public void fetchAsync(String line, Handler callback)
	{
		sendRequest(line, callback);
	}

	// ---- session and account ----

	/**
	 * Logs in with the user key. The line starts with "login?", so its reply (unless NACK) sets loggedIn.
	 */
	public void sync(String userKey, Handler callback)
	{
		// The user key goes into challenge as it stands, unencoded, together with the fixed client
		// id, the protocol version and the device id from Utils.
		sendRequest(concat("login?bg=0&sw=", getId(), "&device=", Utils.getAndroidId(), "&v=", VERSION,
				"&challenge=", userKey), callback);
	}

	/**
	 * Identifier and password sign-in. The reply is the user key, or NACK.
	 */
	public void login(String identifier, String password, Handler callback)
	{
		// Both credentials are URL-encoded, so a password holding & or = stays one value.
		sendRequest(concat("auth?i=", urlEncode(identifier), "&p=", urlEncode(password)), callback);
	}

	public void loginWithNetwork(String network, String token, String secret, Handler callback)
	{
		// Only the network code o is inserted unencoded; token and secret are encoded. The
		// connect_net, link and smw_connect lines below follow the same pattern with a different
		// command.
		sendRequest(concat("auth_net?o=", network, "&t=", urlEncode(token), "&s=", urlEncode(secret)), callback);
	}

	public void connectNetwork(String network, String token, String secret, Handler callback)
	{
		sendRequest(concat("connect_net?o=", network, "&t=", urlEncode(token), "&s=", urlEncode(secret)), callback);
	}

	public void linkSocialAccount(String network, String token, String secret, Handler callback)
	{
		sendRequest(concat("link?o=", network, "&t=", urlEncode(token), "&s=", urlEncode(secret)), callback);
	}

	public void connectUserWithSMW(String identifier, String password, Handler callback)
	{
		sendRequest(concat("smw_connect?i=", urlEncode(identifier), "&p=", urlEncode(password)), callback);
	}

	// ---- profile ----

	/**
	 * Loads the profile into user before the callback gets the reply.
	 */
	public void fetchProfile(Profile user, boolean full, Handler callback)
	{
		// full is sent as 1 or 0. The reply is routed through ProfileHandler rather than straight
		// to callback, so the profile object is updated before the caller sees the reply.
		sendRequest(concat("get_profile?id=", user.userId, "&full=", full ? 1 : 0), new ProfileHandler(user, callback));
	}

	public void requestProfile(long userId)
	{
		// Reuses a cached profile when one exists; otherwise one is created from the id's decimal
		// text, so the fetched fields have an object to land in. With the null callback, only the
		// profile update and its listeners react to the reply.
		Profile user = ProfileRegistry.getProfileById(userId);
		if (user == null) {
			user = ProfileRegistry.getOrCreateProfile(String.valueOf(userId), null, null);
		}
		fetchProfile(user, false, null);
	}

	public void updateJobTitle(String jobTitle)
	{
		// No Handler is given, so the reply is dropped.
		sendRequest(concat("set_jt?v=", urlEncode(jobTitle)), null);
	}

	public void updateAboutMe(String aboutMe, Handler callback)
	{
		sendRequest(concat("set_about_me?v=", urlEncode(aboutMe)), callback);
	}

	/**
	 * The reply is the profile's new tag string.
	 */
	public void updateHometown(Location2 hometown, Handler callback)
	{
		sendRequest(concat("set_hometown?c=", urlEncode(hometown.code), "&n=", urlEncode(hometown.name)), callback);
	}

	/**
	 * Uploads the picture over HTTP, then sets the returned media id as the own avatar.
	 */
	public void uploadAvatar(Bitmap bitmap, final Handler callback)
	{
		// The set_avatar line is sent only from onSuccess, after the upload has returned its id.
		// On failure a toast is shown and callback receives nothing.
		HttpHelper.instance.uploadAvatar(bitmap, ProfileRegistry.selfProfile.userId, new HttpHelper.UploadCallback() {
			@Override
			public void onSuccess(String url)
			{
				sendRequest(concat("set_avatar?id=", urlEncode(url)), callback);
			}

			@Override
			public void onFailure()
			{
				AppManager.showErrorToast();
			}
		});
	}

	public void clearAvatar(Object source, Handler callback)
	{
		sendRequest("clear_avatar", callback);
	}

	public static void saveInterests(Interest[] interests, Handler callback)
	{
		// Joins the ids with commas and no trailing comma: ids 3 and 7 give
		// "set_interests?ids=3,7". An empty array sends an empty ids value.
		StringBuilder ids = new StringBuilder();
		for (Interest interest : interests) {
			if (ids.length() > 0) ids.append(',');
			ids.append(interest.interestId);
		}
		sendRequest(concat("set_interests?ids=", ids), callback);
	}

	public void saveAffiliation(Affiliation affiliation, Handler callback)
	{
		// The organization id and type go in as they stand; only the free-text caption is encoded.
		sendRequest(concat("add_affil?id=", affiliation.organization.id, "&type=", affiliation.type,
				"&caption=", urlEncode(affiliation.caption)), callback);
	}

	public void fetchAffils(int type, Handler callback)
	{
		sendRequest(concat("get_affils?type=", type), callback);
	}

	public void searchAffiliations(String query, long categoryId, Handler callback)
	{
		sendRequest(concat("affils_ac?qs=", urlEncode(query), "&c=", categoryId), callback);
	}

	public static void deleteActivities(List<Affiliation> items)
	{
		sendRequest(concat("del_affils?ids=", affiliationIds(items)), null);
	}

	public static void reorderActivities(List<Affiliation> items)
	{
		sendRequest(concat("order_affils?ids=", affiliationIds(items)), null);
	}

	public static String affiliationIds(List<Affiliation> items)
	{
		// Comma-joins organization ids in list order, which for order_affils is the new order. For
		// example, ids 5, 2 and 9 give "5,2,9". An empty list gives "".
		StringBuilder ids = new StringBuilder();
		for (Affiliation item : items) {
			if (ids.length() > 0) ids.append(',');
			ids.append(item.organization.id);
		}
		return ids.toString();
	}

	// ---- contacts and events ----

	public void banUser(Profile user)
	{
		sendRequest(concat("ban?id=", user.userId), null);
	}

	public void unbanUser(Profile user)
	{
		sendRequest(concat("unban?id=", user.userId), null);
	}

	public void enableNotify(String userId)
	{
		sendRequest(concat("notify_on?id=", userId), null);
	}

	public void disableNotify(String userId)
	{
		sendRequest(concat("notify_off?id=", userId), null);
	}

	/**
	 * subscribe and unsubscribe are other names for the notify_on and notify_off lines.
	 */
	public void subscribe(String userId)
	{
		enableNotify(userId);
	}

	public void unsubscribe(String userId)
	{
		disableNotify(userId);
	}

	public void loadNearby(double lat, double lng, Handler callback)
	{
		// Doubles are appended with Double.toString, so 52.5 gives "52.5", while a magnitude below
		// 0.001 is written in exponent form, such as 1.0E-4.
		sendRequest(concat("nearby?lat=", lat, "&lng=", lng), callback);
	}

	public void acknowledgeEvent(long eventId)
	{
		sendRequest(concat("ack_event?id=", eventId), null);
	}

	// ---- chat ----

	/**
	 * Sends a message of a plain (not end-to-end) room, its payload in the text form the history
	 * keeps too (an audio message's "duration|id"). The reply is "ACK~serverTime~date".
	 */
	public void sendChatMessage(Message2 message, ChatRoom room, Set<Profile> recipients, Handler callback)
	{
		// g is 0 for a direct chat and 1 for any other room. The payload p is encoded, while the
		// room id and sequence number are inserted as they are.
		StringBuilder line = new StringBuilder(concat("msg?to=", room.id, "&g=", room.isDirectChat() ? 0 : 1,
				"&t=", message.getTypeName(), "&p=", urlEncode(message.toString()),
				"&seq=", message.getSequenceNumber()));
		JSONObject json = message.getJson();
		// The JSON part j is added only when the message has one.
		if (json != null) {
			line.append("&j=").append(urlEncode(json.toString()));
		}
		// A null set leaves r out entirely, while an empty set sends "&r=" with no ids. The ids
		// follow the set's iteration order.
		if (recipients != null) {
			StringBuilder ids = new StringBuilder();
			for (Profile profile : recipients) {
				if (ids.length() > 0) ids.append(',');
				ids.append(profile.userId);
			}
			line.append("&r=").append(ids);
		}
		sendRequest(line.toString(), callback);
	}

	public void sendReadReceipt(ChatRoom room, long time, Handler callback)
	{
		sendRequest(concat("read?id=", room.id, "&t=", time), callback);
	}

	/**
	 * This sync overload sends a read receipt with the server time. It shares its name with the
	 * login sync above but not its command.
	 */
	public void sync(ChatRoom room, long serverTime, Handler callback)
	{
		sendReadReceipt(room, serverTime, callback);
	}

	/**
	 * Leaves the group.
	 */
	public void syncRoom(ChatRoom room, Handler callback)
	{
		sendRequest(concat("leave_group?id=", room.id), callback);
	}

	/**
	 * HISTORY pushes for the older messages arrive before the reply.
	 */
	public void loadDirectHistory(String roomId, long before, Handler callback)
	{
		sendRequest(concat("history?id=", roomId, "&before=", before), callback);
	}

	public void loadRoomHistory(ChatRoom room, long before, Handler callback)
	{
		sendRequest(concat("group_history?id=", room.id, "&before=", before), callback);
	}

	/**
	 * The reply is the new group's id.
	 */
	public void createGroupChat(Handler callback)
	{
		sendRequest("create_private_group", callback);
	}

	public void addGroupMembers(String roomId, List<Profile> members, String inviterId)
	{
		// Sends add_members with no Handler, so the reply is dropped.
		addParticipants(roomId, members, null);
	}

	public void addParticipants(String roomId, List<Profile> members, Handler callback)
	{
		// Member ids are comma-joined in list order, as in the other id lists of this class.
		StringBuilder ids = new StringBuilder();
		for (Profile profile : members) {
			if (ids.length() > 0) ids.append(',');
			ids.append(profile.userId);
		}
		sendRequest(concat("add_members?id=", roomId, "&u=", ids), callback);
	}

	/**
	 * Removes the direct chat with this user.
	 */
	public void removeMember(Profile user, Handler callback)
	{
		sendRequest(concat("remove_chat?id=", user.userId), callback);
	}

	public void updateGroupName(ChatRoom room, String name, Handler callback)
	{
		sendRequest(concat("rename_group?id=", room.id, "&n=", urlEncode(name)), callback);
	}

	/**
	 * State 1 = typing, 0 = stopped.
	 */
	public void setRoomState(ChatRoom room, int state, Handler callback)
	{
		sendRequest(concat("typing?id=", room.id, "&s=", state), callback);
	}

	public void updateRoomLanguage(ChatRoom room, int state, Handler callback)
	{
		// Sends the same typing line as setRoomState, with state as s.
		setRoomState(room, state, callback);
	}

	/**
	 * position is the sender's id and itemId the message's time in ms, as ChatFeedAdapter keeps
	 * them for its context menu (menuPosition, menuItemId).
	 */
	public void deleteMessage(ChatRoom room, int position, long itemId)
	{
		// u carries position and m carries itemId. For example, sender 12 and time 1700 give
		// "&u=12&m=1700".
		sendRequest(concat("del_msg?id=", room.id, "&u=", position, "&m=", itemId), null);
	}

	/**
	 * Deletes every message of the sender whose id is position.
	 */
	public void deleteAllMessages(ChatRoom room, int position)
	{
		sendRequest(concat("del_msgs?id=", room.id, "&u=", position), null);
	}

	// ---- end-to-end encryption ----

	public void getDevices(long userId, List<Integer> knownDeviceIds, Handler callback)
	{
		StringBuilder ids = new StringBuilder();
		// A null list is treated as empty, giving "known=" with no value; ids 4 and 9 give
		// "known=4,9".
		if (knownDeviceIds != null) {
			for (Integer id : knownDeviceIds) {
				if (ids.length() > 0) ids.append(',');
				ids.append(id);
			}
		}
		sendRequest(concat("get_devices?u=", userId, "&known=", ids), callback);
	}

	public void getMissingDevices(JSONObject devices, Handler callback)
	{
		// The whole device map goes as one encoded JSON string in d.
		sendRequest(concat("get_missing_devices?d=", urlEncode(devices.toString())), callback);
	}

	public void fetchGroupMembers(String groupId, long checksum, Handler callback)
	{
		sendRequest(concat("group_devices?id=", groupId, "&cs=", checksum), callback);
	}

	public void mess(JSONObject deviceMessages, long seq, Handler callback)
	{
		// Defaults direct to false, so the line ends with "&direct=0".
		mess(deviceMessages, seq, callback, false);
	}

	public void mess(JSONObject deviceMessages, long seq, Handler callback, boolean direct)
	{
		sendRequest(concat("mess?d=", urlEncode(deviceMessages.toString()), "&seq=", seq, "&direct=", direct ? 1 : 0), callback);
	}

	// ---- agenda, speakers, exhibitors, sponsors, notes ----

	public void rateSession(Session session, int rating)
	{
		// rate and favorite are each one command, told apart by k (session, speaker, exhibitor or
		// sponsor). Each type supplies its own id field.
		sendRequest(concat("rate?k=session&id=", session.id, "&r=", rating), null);
	}

	public void registerForSession(Session session, Handler callback)
	{
		sendRequest(concat("register_session?id=", session.id), callback);
	}

	public void unregisterFromSession(Session session, Handler callback)
	{
		sendRequest(concat("unregister_session?id=", session.id), callback);
	}

	public void setBookmarked(Session session, boolean bookmarked)
	{
		sendRequest(concat("favorite?k=session&id=", session.id, "&v=", bookmarked ? 1 : 0), null);
	}

	/**
	 * The reply is "0" when the question waits for approval.
	 */
	public void submitQuestion(String sessionId, String text, boolean anonymous, Handler callback)
	{
		// The question text is encoded and anonymous is sent as 1 or 0; the session id goes in as
		// it stands.
		sendRequest(concat("ask?id=", sessionId, "&q=", urlEncode(text), "&anon=", anonymous ? 1 : 0), callback);
	}

	public void saveSpeakerRating(Speaker speaker, int rating)
	{
		sendRequest(concat("rate?k=speaker&id=", speaker.id, "&r=", rating), null);
	}

	public void saveSpeakerFavorite(Speaker speaker, boolean favorite, Handler callback)
	{
		sendRequest(concat("favorite?k=speaker&id=", speaker.id, "&v=", favorite ? 1 : 0), callback);
	}

	public void setExhibitorFavorite(Exhibitor exhibitor, boolean favorite)
	{
		sendRequest(concat("favorite?k=exhibitor&id=", exhibitor.exhibitorId, "&v=", favorite ? 1 : 0), null);
	}

	public void rateExhibitor(Exhibitor exhibitor, int rating)
	{
		sendRequest(concat("rate?k=exhibitor&id=", exhibitor.exhibitorId, "&r=", rating), null);
	}

	public void setFeatured(Speaker2 sponsor, boolean featured)
	{
		// A sponsor is a Speaker2 here, and its featured flag is sent as the favorite value with
		// k=sponsor.
		sendRequest(concat("favorite?k=sponsor&id=", sponsor.speakerId, "&v=", featured ? 1 : 0), null);
	}

	public void saveNote(String noteId, String contents)
	{
		// Both the note id and the contents are encoded, unlike most ids in this class.
		sendRequest(concat("set_note?id=", urlEncode(noteId), "&c=", urlEncode(contents)), null);
	}

	// ---- polls, stats, settings ----

	/**
	 * Positions are 1-based; 0 means no answer.
	 */
	public void answerPoll(String pollId, int oldPosition, int newPosition)
	{
		// Moving from the 2nd to the 3rd option sends old=2&new=3; a first vote sends old=0.
		sendRequest(concat("poll_vote?p=", pollId, "&old=", oldPosition, "&new=", newPosition), null);
	}

	public void startTracking(int kind, int id)
	{
		sendRequest(concat("track?k=", kind, "&id=", id), null);
	}

	public void stopTracking(int kind, int id)
	{
		sendRequest(concat("untrack?k=", kind, "&id=", id), null);
	}

	public void reportBannerClick(int slotId)
	{
		sendRequest(concat("banner_click?id=", slotId), null);
	}

	public static void logLinkClick(long ownerId, String url)
	{
		sendRequest(concat("link_click?o=", ownerId, "&u=", urlEncode(url)), null);
	}

	/**
	 * Logs that a file of this type was opened.
	 */
	public void deleteFile(int fileTypeId)
	{
		sendRequest(concat("file_click?id=", fileTypeId), null);
	}

	public void markVisited(int floorplanId)
	{
		// Sends map_click with the floor plan id; no Handler is given, so the reply is dropped.
		sendRequest(concat("map_click?id=", floorplanId), null);
	}

	public void saveSettings(String key, JSONObject settings, Handler callback)
	{
		// key goes in unencoded and the settings object as encoded JSON text.
		sendRequest(concat("set_config?k=", key, "&v=", urlEncode(settings.toString())), callback);
	}

	// ---- meetings ----

	/**
	 * The reply is JSON {meetingId}.
	 */
	public void requestMeeting(String userId, int duration, String text, Handler callback)
	{
		// The message text is encoded; the user id and duration are inserted as they stand.
		sendRequest(concat("request_meeting?u=", userId, "&d=", duration, "&m=", urlEncode(text)), callback);
	}

	public void fetchMeeting(int meetingId, Handler callback)
	{
		sendRequest(concat("get_meeting?id=", meetingId), callback);
	}

	public void confirmMeeting(int meetingId, String date, String start, String end, Handler callback)
	{
		// date, start and end are inserted without encoding, so they must contain no & or =
		// characters.
		sendRequest(concat("confirm_meeting?id=", meetingId, "&date=", date, "&start=", start, "&end=", end), callback);
	}

	public void cancelMeeting(int meetingId)
	{
		sendRequest(concat("cancel_meeting?id=", meetingId), null);
	}

	public void cancelRequest(int meetingId)
	{
		sendRequest(concat("cancel_meeting_request?id=", meetingId), null);
	}

	public void deleteAvailability(int slotId)
	{
		sendRequest(concat("del_meeting_availability?id=", slotId), null);
	}

	// ---- wall, feed, stories, buzz ----

	/**
	 * The reply is StoryResponse bytes.
	 */
	public static void fetchStories(Handler callback)
	{
		sendRequest("get_stories", callback);
	}

	/**
	 * The reply is FeedResponse bytes with the items older than lastItemId.
	 */
	public void fetchEvents(long lastItemId, Handler callback)
	{
		sendRequest(concat("get_feed?before=", lastItemId), callback);
	}

	/**
	 * The reply is EventLog bytes with the changes after the cursor.
	 */
	public void fetchWallUpdates(long cursor, Handler callback)
	{
		sendRequest(concat("get_wall_log?cursor=", cursor), callback);
	}

	/**
	 * Sets the own like of the wall item to its liked flag (already flipped by the caller).
	 */
	public void toggleLike(EventDetailOrBuilder item, Handler callback)
	{
		// Reads the flag after the caller has flipped it, so a now-liked item sends v=1 and an
		// unliked one v=0.
		sendRequest(concat("like?id=", item.getId(), "&v=", item.getLiked() ? 1 : 0), callback);
	}

	public void sendLikeRequest(EventDetailOrBuilder item, Handler callback)
	{
		// Alias of toggleLike; it sends the same like line.
		toggleLike(item, callback);
	}

	/**
	 * The context-menu action on a wall item: the server deletes an own post, or reports another's.
	 */
	public void performItemAction(EventDetailOrBuilder item)
	{
		sendRequest(concat("item_action?id=", item.getId()), null);
	}

	/**
	 * The reply is CommentsMessage bytes.
	 */
	public void loadComments(long itemId, Handler callback)
	{
		sendRequest(concat("get_comments?id=", itemId), callback);
	}

	public void postComment(long itemId, String text, Handler callback)
	{
		// The comment text is encoded; the item id is a plain number.
		sendRequest(concat("comment?id=", itemId, "&t=", urlEncode(text)), callback);
	}

	public void deleteComment(long itemId, long commentId)
	{
		sendRequest(concat("del_comment?id=", itemId, "&c=", commentId), null);
	}

	public void fetchTweets(int sinceId, Handler callback)
	{
		sendRequest(concat("get_tweets?since=", sinceId), callback);
	}

	public void postTweet(String text, boolean reply, boolean share)
	{
		// reply and share are sent as 1 or 0 and the text is encoded.
		sendRequest(concat("tweet?t=", urlEncode(text), "&r=", reply ? 1 : 0, "&s=", share ? 1 : 0), null);
	}

	public void importFacebookEvents(JSONObject events, Handler callback)
	{
		// String.valueOf lets a null object through as the text null, which is then encoded like
		// any other string.
		sendRequest(concat("import_fb?d=", urlEncode(String.valueOf(events))), callback);
	}

	/**
	 * Reads a get_profile reply (JSON) into the profile, then hands the reply on.
	 */
	public static class ProfileHandler extends Handler
	{
		public final Profile user;
		public final Handler callback;

		public ProfileHandler(Profile user, Handler callback)
		{
			// Runs on the callback's looper, so the profile is updated on the thread that then
			// handles the forwarded reply. With no callback it falls back to the main looper.
			super(callback != null ? callback.getLooper() : Looper.getMainLooper());
			this.user = user;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg)
		{
			try {
				// String.valueOf turns the reply into text. A reply that is not a JSON object,
				// such as a byte array, fails here and skips every field update.
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				// optString with the current value as fallback leaves a field unchanged when its
				// key is absent; optInt does the same for flags.
				user.fullName = json.optString("nickname", user.fullName);
				user.avatarPath = json.optString("avatar", user.avatarPath);
				user.headline = json.optString("jobTitle", user.headline);
				user.aboutMe = json.optString("aboutMe", user.aboutMe);
				user.flags = json.optInt("flags", user.flags);
				JSONObject networks = json.optJSONObject("networks");
				if (networks != null) {
					// What the profile's social links open: Facebook page, Twitter and Instagram names, LinkedIn URL.
					user.facebookPage = networks.optString("FB", user.facebookPage);
					user.twitterName = networks.optString("TW", user.twitterName);
					user.instagramName = networks.optString("IG", user.instagramName);
					user.linkedInUrl = networks.optString("LI", user.linkedInUrl);
				}
				// favorite changes only when its key is present. The meeting object just below, by
				// contrast, is replaced every time and becomes null when the reply has none.
				if (json.has("favorite")) user.setFavorite(json.getBoolean("favorite"));
				// The meeting with this attendee (MeetingCard): {} none, {id, requester} asked, {id, start, end} confirmed.
				user.extras = json.optJSONObject("meeting");
				if (json.has("hometown")) {
					// hometownName falls back to "" through optString, while a present hometown
					// code is read with getString. The third argument is passed empty.
					user.hometown = new Location2(json.optString("hometownName"), json.getString("hometown"), "");
				}
				JSONArray interests = json.optJSONArray("interests");
				// A missing array keeps the old interests; a present one, even empty, replaces
				// them all. Affiliations below follow the same rule.
				if (interests != null) {
					user.interests.clear();
					for (int i = 0; i < interests.length(); i++) {
						// getJSONObject throws on an entry that is not an object, which stops the
						// update part-way: earlier fields stay written and listeners are not
						// notified.
						JSONObject item = interests.getJSONObject(i);
						user.addInterest(new Interest(item.getString("id"), item.getString("name"), null));
					}
				}
				JSONArray affiliations = json.optJSONArray("affiliations");
				if (affiliations != null) {
					user.affiliations.clear();
					for (int i = 0; i < affiliations.length(); i++) {
						JSONObject item = affiliations.getJSONObject(i);
						// The caption falls back to "" when absent, while id, name and type are
						// required and throw when missing.
						user.addAffiliation(new Affiliation(AppState.instance.getBadge(item.getString("id"), item.getString("name")),
								item.getInt("type"), item.optString("caption"), null));
					}
				}
				// Listeners run only after every field has been read without error.
				user.notifyListeners();
			} catch (JSONException e) {
				AppUtils.logErrorTagged("ApiClient", "Bad profile reply: " + e);
			}

			// With a non-null callback, the raw reply is forwarded whether parsing succeeded or
			// not.
			if (callback != null) {
				// A fresh Message is obtained because msg is still being dispatched and is
				// recycled afterwards. what is 0, as for every other reply.
				callback.sendMessage(Message.obtain(callback, 0, msg.obj));
			}
		}
	}
}
