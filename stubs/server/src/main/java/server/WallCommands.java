// Stand-in of the app's server (no original): the wall of each event (Event.wall) and what its
// posts gather. A post is a photo from the media store with its poster's comment, or a poll; users
// like it and comment on it. Replies are protobuf bytes of feed.proto:
//   get_wall: EventPage (the pinned posts and the newest PAGE others, the change cursor, the total);
//   get_feed?before=<post id>: FeedResponse (the next PAGE older posts, total = how many remain);
//   get_wall_log?cursor=: EventLog (per post changed since the cursor: 1 created, else 2 comments
//     and/or 4 likes), get_comments?id=: CommentsMessage.
// Text commands: subscribe_wall / unsubscribe_wall (its reply is the cursor), post_wall_item?photo=
// &comment=, like?id=&v=1|0, item_action?id= (the poster or a moderator deletes the post, others
// report it), comment?id=&t=, del_comment?id=&c=.
// Connections that subscribed get the binary pushes 51008 ItemEvent (a new post), 51009
// PositionEvent (likes changed by count) and 51010 RecordEvent (a new comment); the actor's own
// connections get them too. Attendees who did not subscribe get UNREAD_WALL for a new post, every
// attendee DELETED_WALL_ITEM / DELETED_WALL_COMMENT. A like or comment makes network news
// (server.news()): for the poster ("... likes your photo", naming everyone who likes it) and for
// each user who has the actor among its contacts ("... likes the photo of <poster>").
//
// Tests act as another user through the public methods: post(bob, photoId, "Hi"), like(...),
// comment(...).
package server;

import app.proto.Comment;
import app.proto.CommentPreview;
import app.proto.CommentsMessage;
import app.proto.Envelope;
import app.proto.EventDetail;
import app.proto.EventLog;
import app.proto.EventLogEntry;
import app.proto.EventPage;
import app.proto.FeedResponse;
import app.proto.Image;
import app.proto.ItemEvent;
import app.proto.PositionEvent;
import app.proto.ProtoMessage;
import app.proto.RecordEvent;
import app.proto.Story;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WallCommands
{
	/** Posts a wall or feed page holds at most (besides the pinned ones). */
	public static final int PAGE = 20;
	static final int ITEM_EVENT = 51008;
	static final int POSITION_EVENT = 51009;
	static final int RECORD_EVENT = 51010;

	public static final class Post
	{
		public final long id;
		public final Event event;
		/** The poster, 0 for the event's own posts (polls). */
		public final long ownerId;
		public final EventDetail.NewsType type;
		/** Media id of the photo, "" for none. */
		public final String photo;
		public final ProtoMessage details;
		public boolean pinned;
		/** Epoch seconds. */
		public final long timestamp = System.currentTimeMillis() / 1000;
		/** Who likes it, in the order they did. */
		public final Set<Long> likers = new LinkedHashSet<>();
		public final List<Comment> comments = new ArrayList<>();
		/** Who reported it (item_action on another's post). */
		public final Set<Long> reports = new LinkedHashSet<>();

		Post(long id, Event event, long ownerId, EventDetail.NewsType type, String photo, ProtoMessage details)
		{
			this.id = id;
			this.event = event;
			this.ownerId = ownerId;
			this.type = type;
			this.photo = photo;
			this.details = details;
		}
	}

	final StandInServer server;
	/** Every post not deleted, by id. */
	final Map<Long, Post> posts = new HashMap<>();
	/** The changes of the walls, in order: {change number, post id, bits}. */
	final List<long[]> log = new ArrayList<>();
	/** The connections that sent subscribe_wall and not unsubscribe_wall since. */
	final Set<Connection> subscribed = new LinkedHashSet<>();
	long nextPostId = 1;
	long nextCommentId = 1;
	long nextStoryId = 1;
	long changes;

	WallCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_wall", this::wall);
		server.handle("get_feed", this::feed);
		server.handle("get_wall_log", this::wallLog);
		server.handle("subscribe_wall", (conn, request) -> {
			subscribed.add(conn);
			return "ACK";
		});
		server.handle("unsubscribe_wall", (conn, request) -> {
			subscribed.remove(conn);
			return String.valueOf(changes);
		});
		server.handle("post_wall_item", (conn, request) -> {
			if (conn.user == null || server.media().get("photos", request.get("photo", "")) == null) return "NACK";
			return post(conn.user, request.get("photo"), request.get("comment", "")) == null ? "NACK" : "ACK";
		});
		server.handle("like", (conn, request) -> {
			Post post = posts.get(request.getLong("id", 0));
			if (conn.user == null || post == null) return "NACK";
			like(conn.user, post, "1".equals(request.get("v")));
			return "ACK";
		});
		server.handle("item_action", (conn, request) -> {
			Post post = posts.get(request.getLong("id", 0));
			if (conn.user == null || post == null) return "NACK";
			if (post.ownerId == conn.user.id || PeopleCommands.of(server.people.moderators, post.event.id).contains(conn.user.id)) {
				delete(post);
			} else {
				post.reports.add(conn.user.id);
			}
			return "ACK";
		});
		server.handle("get_comments", (conn, request) -> {
			Post post = posts.get(request.getLong("id", 0));
			return CommentsMessage.newBuilder().addAllComments(post == null ? List.of() : post.comments).build().toByteArray();
		});
		server.handle("comment", (conn, request) -> {
			Post post = posts.get(request.getLong("id", 0));
			String text = request.get("t", "");
			if (conn.user == null || post == null || text.isEmpty()) return "NACK";
			return comment(conn.user, post, text) == null ? "NACK" : "ACK";
		});
		server.handle("del_comment", (conn, request) -> {
			Post post = posts.get(request.getLong("id", 0));
			if (conn.user == null || post == null) return "NACK";
			long commentId = request.getLong("c", 0);
			for (Comment comment : post.comments) {
				if (comment.getId() == commentId && (comment.getUserId() == conn.user.id || post.ownerId == conn.user.id
						|| PeopleCommands.of(server.people.moderators, post.event.id).contains(conn.user.id))) {
					deleteComment(post, comment);
					return "ACK";
				}
			}
			return "NACK";
		});
	}

	// ---- the API for tests and other areas ----

	/**
	 * The user posts the photo (a media id of the store) with its comment on the wall of the event
	 * it is in; null when it is in none or a moderator banned it there.
	 */
	public Post post(User user, String photo, String comment)
	{
		synchronized (server) {
			Event event = server.events().current(user);
			if (event == null || server.people().banned(user)) return null;
			Post post = add(event, user.id, EventDetail.NewsType.PHOTO, photo, ProtoMessage.getDefaultInstance());
			if (!comment.isEmpty()) post.comments.add(newComment(user, comment));
			pushNew(post, user);
			return post;
		}
	}

	/** A poll of the event on its wall: its vote button opens the poll of this id. */
	public Post addPoll(Event event, long pollId, String question)
	{
		synchronized (server) {
			Post post = add(event, 0, EventDetail.NewsType.POLL, "",
					ProtoMessage.newBuilder().setPollQuestion(question).setEventId(pollId).build());
			pushNew(post, null);
			return post;
		}
	}

	/** The user likes the post, or no longer does. */
	public void like(User user, Post post, boolean likes)
	{
		synchronized (server) {
			if (likes ? !post.likers.add(user.id) : !post.likers.remove(user.id)) return;
			changed(post, 4);
			pushItem(post, user, POSITION_EVENT, PositionEvent.newBuilder().setId(post.id).setCount(likes ? 1 : -1).build().toByteArray());
			if (likes) tell(user, post, 0);
		}
	}

	/** The user comments on the post; null when a moderator banned it from posting. */
	public Comment comment(User user, Post post, String text)
	{
		synchronized (server) {
			if (server.people().banned(user)) return null;
			Comment comment = newComment(user, text);
			post.comments.add(comment);
			changed(post, 2);
			pushItem(post, user, RECORD_EVENT, RecordEvent.newBuilder().setId(post.id).setStatus(comment).build().toByteArray());
			tell(user, post, 1);
			return comment;
		}
	}

	public void deleteComment(Post post, Comment comment)
	{
		synchronized (server) {
			if (!post.comments.remove(comment)) return;
			changed(post, 2);
			for (long id : post.event.attendees.keySet()) {
				User user = server.user(id);
				if (user != null) server.push(user, "DELETED_WALL_COMMENT", post.id, comment.getId());
			}
		}
	}

	/** Takes the post off its wall; the attendees' clients drop it. */
	public void delete(Post post)
	{
		synchronized (server) {
			if (posts.remove(post.id) == null) return;
			post.event.wall.remove(post);
			for (long id : post.event.attendees.keySet()) {
				User user = server.user(id);
				if (user != null) server.push(user, "DELETED_WALL_ITEM", post.id);
			}
		}
	}

	/** The post of this id, or null (deleted or never made). */
	public Post post(long id)
	{
		synchronized (server) {
			return posts.get(id);
		}
	}

	/** The posts of the event's wall, newest first. */
	public List<Post> posts(Event event)
	{
		synchronized (server) {
			List<Post> list = new ArrayList<>(event.wall);
			Collections.reverse(list);
			return list;
		}
	}

	// ---- commands ----

	/** "get_wall": the pinned posts, then the newest PAGE others. */
	Object wall(Connection conn, Request request)
	{
		EventPage.Builder page = EventPage.newBuilder().setCursor(changes);
		Event event = conn.user == null ? null : server.events().current(conn.user);
		if (event == null) return page.build().toByteArray();
		List<Post> newest = posts(event);
		for (Post post : newest) {
			if (post.pinned) page.addPosts(detail(post, conn.user));
		}
		int count = 0;
		for (Post post : newest) {
			if (!post.pinned && count++ < PAGE) page.addPosts(detail(post, conn.user));
		}
		return page.setTotal(newest.size()).build().toByteArray();
	}

	/** "get_feed?before=<post id>": the next page of posts older than that one. */
	public Object feed(Connection conn, Request request)
	{
		FeedResponse.Builder response = FeedResponse.newBuilder();
		Event event = conn.user == null ? null : server.events().current(conn.user);
		if (event == null) return response.build().toByteArray();
		long before = request.getLong("before", Long.MAX_VALUE);
		int remaining = 0;
		for (Post post : posts(event)) {
			if (post.pinned || post.id >= before) continue;
			if (response.getFeedItemsCount() < PAGE) response.addFeedItems(detail(post, conn.user));
			else remaining++;
		}
		return response.setTotal(remaining).build().toByteArray();
	}

	/** "get_wall_log?cursor=": per post of the user's wall changed since then, what changed. */
	Object wallLog(Connection conn, Request request)
	{
		EventLog.Builder response = EventLog.newBuilder().setCursor(changes);
		Event event = conn.user == null ? null : server.events().current(conn.user);
		if (event == null) return response.build().toByteArray();
		long cursor = request.getLong("cursor", 0);
		Map<Post, Integer> bits = new LinkedHashMap<>();
		for (long[] change : log) {
			Post post = posts.get(change[1]);
			if (change[0] <= cursor || post == null || post.event != event) continue;
			bits.merge(post, (int) change[2], (a, b) -> (a & 1) != 0 ? 1 : a | b);
		}
		for (Map.Entry<Post, Integer> entry : bits.entrySet()) {
			response.addEntries(EventLogEntry.newBuilder().setType(entry.getValue()).setPost(detail(entry.getKey(), conn.user)));
		}
		return response.build().toByteArray();
	}

	// ---- state ----

	Post add(Event event, long ownerId, EventDetail.NewsType type, String photo, ProtoMessage details)
	{
		Post post = new Post(nextPostId++, event, ownerId, type, photo, details);
		posts.put(post.id, post);
		event.wall.add(post);
		changed(post, 1);
		return post;
	}

	void changed(Post post, int bits)
	{
		log.add(new long[] {++changes, post.id, bits});
	}

	Comment newComment(User user, String text)
	{
		return Comment.newBuilder().setId(nextCommentId++).setUserId(user.id).setNickname(user.nickname)
				.setAvatarKey(user.avatar).setText(text).setTimestamp(System.currentTimeMillis() / 1000).build();
	}

	/** The post as the viewer sees it: whether it likes it, the last three comments. */
	EventDetail detail(Post post, User viewer)
	{
		User owner = server.user(post.ownerId);
		EventDetail.Builder detail = EventDetail.newBuilder().setId(post.id).setOwnerId(post.ownerId).setType(post.type)
				.setText(owner == null ? post.event.name : owner.nickname).setAvatarKey(owner == null ? "" : owner.avatar)
				.setPinned(post.pinned).setTimestamp(post.timestamp).setLiked(viewer != null && post.likers.contains(viewer.id))
				.setLikes(post.likers.size()).setCommentCount(post.comments.size()).setDetails(post.details)
				.setComments(CommentPreview.newBuilder().addAllComment(post.comments.subList(Math.max(0, post.comments.size() - 3), post.comments.size())));
		if (!post.photo.isEmpty()) detail.setPhoto(Image.newBuilder().setUrl(post.photo));
		return detail.build();
	}

	// ---- pushes ----

	/** A new post: 51008 to the subscribers, UNREAD_WALL to the other attendees but the poster. */
	void pushNew(Post post, User poster)
	{
		for (long id : post.event.attendees.keySet()) {
			User user = server.user(id);
			if (user == null) continue;
			boolean live = false;
			for (Connection conn : user.connections) {
				if (subscribed.contains(conn)) {
					live = true;
					send(conn, ITEM_EVENT, ItemEvent.newBuilder().setFragment(detail(post, user)).build().toByteArray());
				}
			}
			if (!live && user != poster) server.push(user, "UNREAD_WALL");
		}
	}

	/** A change of the post to the subscribers of its event and to the actor's own connections. */
	void pushItem(Post post, User actor, int type, byte[] body)
	{
		Set<Connection> to = new LinkedHashSet<>(actor.connections);
		for (long id : post.event.attendees.keySet()) {
			User user = server.user(id);
			if (user == null) continue;
			for (Connection conn : user.connections) {
				if (subscribed.contains(conn)) to.add(conn);
			}
		}
		for (Connection conn : to) {
			send(conn, type, body);
		}
	}

	/** A binary push: SERVER_NOTIF, binary, the 4-byte type id then the body. */
	void send(Connection conn, int type, byte[] body)
	{
		ByteBuffer payload = ByteBuffer.allocate(4 + body.length).putInt(type).put(body);
		server.send(conn, Envelope.newBuilder().setType(Envelope.Type.SERVER_NOTIF).setBinary(true)
				.setPayload(ByteString.copyFrom(payload.array())).build());
	}

	/**
	 * Network news of the actor's like (action 0) or comment (1): to the poster, naming everyone
	 * who did that; to the users who have the actor among their contacts, naming the actor.
	 */
	void tell(User actor, Post post, int action)
	{
		User owner = server.user(post.ownerId);
		if (owner != null && owner != actor) {
			List<Long> ids = new ArrayList<>();
			if (action == 0) {
				ids.addAll(post.likers);
			} else {
				for (Comment comment : post.comments) {
					ids.remove(comment.getUserId());
					ids.add(comment.getUserId());
				}
			}
			Collections.reverse(ids);
			ids.remove(owner.id);
			ProtoMessage.Builder details = ProtoMessage.newBuilder().setTitle(post.event.name).setMine(true);
			for (long id : ids) {
				User user = server.user(id);
				if (user != null) details.addItems(person(user));
			}
			story(owner, post, details, action);
		}
		for (Map.Entry<Long, Set<Long>> entry : server.people.contacts.entrySet()) {
			User user = server.user(entry.getKey());
			if (user == null || user == actor || user == owner || !entry.getValue().contains(actor.id)) continue;
			story(user, post, ProtoMessage.newBuilder().setTitle(post.event.name)
					.setBody(owner == null ? post.event.name : owner.nickname).addItems(person(actor)), action);
		}
	}

	void story(User user, Post post, ProtoMessage.Builder details, int action)
	{
		server.news().add(user, Story.newBuilder().setTimestamp(System.currentTimeMillis() / 1000)
				.setEventItem(Story.EventItem.newBuilder().setId(nextStoryId++).setDetail(detail(post, user))
						.setDetails(details).setAction(action)).build());
	}

	static app.proto.Connection person(User user)
	{
		return app.proto.Connection.newBuilder().setUserId(user.id).setName(user.nickname).setAvatarKey(user.avatar)
				.setHeadline(user.jobTitle).build();
	}
}
