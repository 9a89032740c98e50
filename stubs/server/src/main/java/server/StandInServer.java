// Stand-in of the app's server (no original; the real one can't be had). It speaks the app's own
// protocol (notes/server-protocol.md): one WebSocket of binary frames, each a protobuf Envelope;
// REQUEST envelopes carry "cmd?k=v" lines, answered one RESPONSE each, in order; pushes are
// SERVER_NOTIF envelopes of "~<id>~CMD~f1~..." lines, queued per user until the client sends
// "ack?id=" (never answered). Media go over HTTP. It binds to loopback on free ports, keeps its
// state in memory and computes every reply from that state and the request.
//
// Tests start it in-process (new StandInServer().start(), addAccount(...)) and point the app at
// it through appProperties() (app.notify.AppConfig's settings); main() starts it from the
// command line.
package server;

import app.proto.Envelope;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class StandInServer
{
	/**
	 * One request command. Returns the reply: a String (text, must not start with "~") or a byte
	 * array (binary). Every request gets exactly one reply.
	 */
	public interface Command
	{
		Object handle(Connection conn, Request request) throws Exception;
	}

	/** Region part of the media ids this server hands out ("<region>-<name>"). */
	public static final String MEDIA_REGION = "us";
	public static final String UNKNOWN_COMMAND = "ERR~unknown~0";

	static final SecureRandom random = new SecureRandom();
	static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	final Map<String, Command> commands = new HashMap<>();
	final EventCommands events = new EventCommands(this);
	final Map<String, HttpHandler> httpHandlers = new LinkedHashMap<>();
	final CrashCollector crashes = new CrashCollector(this);
	final PushCommands pushes = new PushCommands(this);
	final KeyCommands keys = new KeyCommands(this);
	final ChatCommands chats = new ChatCommands(this);
	final MediaStore media = new MediaStore(this);
	final EventBeacons beacons = new EventBeacons(this);
	final BeaconCloud beaconCloud = new BeaconCloud(this);
	final ProfileCommands profiles = new ProfileCommands(this);
	final MainScreenCommands mainScreen = new MainScreenCommands(this);
	final NewsCommands news = new NewsCommands(this);
	final PeopleCommands people = new PeopleCommands(this);
	final AgendaCommands agenda = new AgendaCommands(this);
	final WallCommands wall = new WallCommands(this);
	final PollCommands polls = new PollCommands(this);
	final MeetingCommands meetings = new MeetingCommands(this);
	final VenueCommands venue = new VenueCommands(this);
	/** The commands of the requests received (acks aside), in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** What a client gets pushed after its login? line, in order. */
	final List<Consumer<User>> loginPushes = new ArrayList<>();

	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, User> byIdentifier = new HashMap<>();
	/** "<network>:<identity>" to the account. */
	final Map<String, User> byNetwork = new HashMap<>();
	final Set<User> dirty = new LinkedHashSet<>();
	long nextUserId = 1001;
	boolean dispatching;

	final String host = hostName(InetAddress.getLoopbackAddress());
	Socket socket;
	int pausedPort;
	HttpServer http;
	ExecutorService httpExecutor;

	public StandInServer()
	{
		new SessionCommands(this).register();
		events.register();
		crashes.register();
		pushes.register();
		keys.register();
		chats.register();
		media.register();
		beacons.register();
		beaconCloud.register();
		profiles.register();
		mainScreen.register();
		news.register();
		people.register();
		agenda.register();
		wall.register();
		polls.register();
		meetings.register();
		venue.register();
	}

	/** Exhibitors, sponsors, banners, maps, leaderboard, documents, tweets: venue().of(event). */
	public VenueCommands venue()
	{
		return venue;
	}

	/** The beacons of each event (BEACONS push): beacons().set(event, beacon...). */
	public EventBeacons beacons()
	{
		return beacons;
	}

	/** The beacon cloud of the app's beacon SDK: secure beacons, the telemetry received. */
	public BeaconCloud beaconCloud()
	{
		return beaconCloud;
	}

	/** Chat rooms, their members and messages; acting as another user (chats().send(...)). */
	public ChatCommands chats()
	{
		return chats;
	}

	/** Client versions (the upgrade prompt), event splash pages, likes and matches. */
	public MainScreenCommands mainScreen()
	{
		return mainScreen;
	}

	/** Attendees, likes, contacts, moderators and private notes: people().like(user, other). */
	public PeopleCommands people()
	{
		return people;
	}

	/** The agenda of each event (sessions, speakers, questions) and the SMW master system. */
	public AgendaCommands agenda()
	{
		return agenda;
	}

	/** Polls and surveys of the events, with the users' answers: polls().poll(event, question, answers...). */
	public PollCommands polls()
	{
		return polls;
	}

	/** Meetings, their requests and the users' availability; acting as another user (meetings().request(...)). */
	public MeetingCommands meetings()
	{
		return meetings;
	}

	/** The events' walls: posts, likes, comments; acting as another user (wall().post(...)). */
	public WallCommands wall()
	{
		return wall;
	}

	/** Network news: news().add(user, story). */
	public NewsCommands news()
	{
		return news;
	}

	/** The own profiles' catalogues (places, interests, organizations) and settings. */
	public ProfileCommands profiles()
	{
		return profiles;
	}

	/** The media host: uploaded photos, avatars and audio. */
	public MediaStore media()
	{
		return media;
	}

	/** Push tokens and the data messages sent to them (what Firebase would deliver). */
	public PushCommands pushes()
	{
		return pushes;
	}

	/** The crash-reporting endpoint of the app's SDK (app.mint): what it received, its settings. */
	/** Registered key bundles and the ciphertext routed between devices: keys().register, route, held. */
	public KeyCommands keys()
	{
		return keys;
	}

	public CrashCollector crashes()
	{
		return crashes;
	}

	/** The events and who joined them (seeding: events().add(code, name)). */
	public EventCommands events()
	{
		return events;
	}

	/**
	 * Adds or replaces the handler of a request command.
	 */
	public void handle(String command, Command handler)
	{
		commands.put(command, handler);
	}

	/** The handler of a request command, for a test to wrap. */
	public Command handler(String command)
	{
		return commands.get(command);
	}

	/**
	 * Adds an HTTP handler under a path prefix; takes effect at start().
	 */
	public void handleHttp(String path, HttpHandler handler)
	{
		httpHandlers.put(path, handler);
	}

	// ---- lifecycle ----

	public StandInServer start() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		httpExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(httpExecutor);
		for (Map.Entry<String, HttpHandler> entry : httpHandlers.entrySet()) {
			http.createContext(entry.getKey(), entry.getValue());
		}
		http.start();
		listen(0);
		return this;
	}

	/**
	 * The WebSocket side goes down as in an outage: every client connection closes and none is
	 * taken until resume(). The state (accounts, queued pushes) stays.
	 */
	public void pause()
	{
		pausedPort = port();
		try {
			socket.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Takes connections again on the port it had before pause(). */
	public void resume() throws IOException
	{
		listen(pausedPort);
	}

	void listen(int port) throws IOException
	{
		socket = new Socket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		socket.start();
		try {
			if (!socket.started.await(10, TimeUnit.SECONDS)) {
				throw new IOException("WebSocket server did not start");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (socket.failure != null) {
			throw new IOException("WebSocket server did not start", socket.failure);
		}
	}

	public void stop()
	{
		try {
			if (socket != null) socket.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (http != null) http.stop(0);
		if (httpExecutor != null) httpExecutor.shutdownNow();
	}

	/** The WebSocket port. */
	public int port()
	{
		return socket.getPort();
	}

	public int httpPort()
	{
		return http.getAddress().getPort();
	}

	public String host()
	{
		return host;
	}

	public String wsUrl()
	{
		return "ws://" + host + ":" + port() + "/";
	}

	public String httpUrl()
	{
		return "http://" + httpHost();
	}

	/** "host:port" of the HTTP side: what the CDN pushes carry as the media host. */
	public String httpHost()
	{
		return host + ":" + httpPort();
	}

	/**
	 * The settings of app.notify.AppConfig (system properties read when it loads) that point
	 * the app at this server.
	 */
	public Properties appProperties()
	{
		Properties p = new Properties();
		p.setProperty("app.server.scheme", "ws");
		p.setProperty("app.server.host", host);
		p.setProperty("app.server.port", String.valueOf(port()));
		p.setProperty("app.server.path", "/");
		p.setProperty("app.media.scheme", "http");
		p.setProperty("app.media.host", httpHost());
		p.setProperty("app.mint.apiKey", crashes.apiKey);
		p.setProperty("app.mint.url", crashes.url());
		beaconCloud.addAppProperties(p);
		profiles.addAppProperties(p);
		return p;
	}

	static String hostName(InetAddress address)
	{
		String name = address.getHostAddress();
		return name.indexOf(':') >= 0 ? "[" + name + "]" : name;
	}

	// ---- accounts ----

	/**
	 * Adds an identifier + password account.
	 */
	public synchronized User addAccount(String identifier, String password, String nickname)
	{
		if (byIdentifier.containsKey(key(identifier))) {
			throw new IllegalArgumentException("identifier in use: " + identifier);
		}
		User user = newUser(nickname);
		user.identifier = identifier.trim();
		user.password = password;
		byIdentifier.put(key(identifier), user);
		return user;
	}

	/**
	 * Adds the accounts of a seed file: one a line, "identifier password nickname", '#' comments.
	 */
	public int seed(Path file) throws IOException
	{
		int count = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] fields = line.split("\\s+", 3);
			if (fields.length < 2) {
				throw new IOException(file + ": expected \"identifier password nickname\": " + line);
			}
			addAccount(fields[0], fields[1], fields.length > 2 ? fields[2] : fields[0]);
			count++;
		}
		return count;
	}

	/** The account signing in with this identifier (or e-mail sign-up address), or null. */
	public synchronized User account(String identifier)
	{
		return identifier == null ? null : byIdentifier.get(key(identifier));
	}

	/** The account of this network identity ("FB", "alice"), or null. */
	public synchronized User networkAccount(String network, String identity)
	{
		return byNetwork.get(network + ":" + identity);
	}

	public synchronized User user(long id)
	{
		User user = users.get(id);
		return user == null || user.deleted ? null : user;
	}

	static String key(String identifier)
	{
		return identifier.trim().toLowerCase(Locale.ROOT);
	}

	User newUser(String nickname)
	{
		User user = new User(nextUserId++, randomString(16));
		user.nickname = nickname == null ? "" : nickname;
		users.put(user.id, user);
		return user;
	}

	static String randomString(int length)
	{
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
		}
		return sb.toString();
	}

	/**
	 * The user whose key this is: 16-character secret + decimal id. Null when none matches.
	 */
	User userByChallenge(String challenge)
	{
		if (challenge == null || challenge.length() <= 16) return null;
		long id;
		try {
			id = Long.parseLong(challenge.substring(16));
		} catch (NumberFormatException e) {
			return null;
		}
		User user = users.get(id);
		if (user == null || user.deleted || !user.secret.equals(challenge.substring(0, 16))) return null;
		return user;
	}

	/** Links the network identity ("FB", "alice") to the user: it signs in to this account. */
	public synchronized void link(User user, String network, String identity)
	{
		String old = user.networks.put(network, identity);
		if (old != null) byNetwork.remove(network + ":" + old);
		byNetwork.put(network + ":" + identity, user);
	}

	/**
	 * Deletes the account: its identifier, e-mail and networks no longer sign in, its key no
	 * longer opens a session.
	 */
	void delete(User user)
	{
		user.deleted = true;
		byIdentifier.values().removeIf(u -> u == user);
		byNetwork.values().removeIf(u -> u == user);
		for (Connection conn : new ArrayList<>(user.connections)) {
			unbind(conn);
		}
		user.outbox.clear();
		user.once.clear();
	}

	// ---- sessions ----

	void bind(Connection conn, User user, Request request)
	{
		unbind(conn);
		conn.user = user;
		conn.device = request.get("device");
		conn.client = request.get("sw");
		conn.version = request.get("v");
		// everything not yet acked goes out again on this connection
		conn.sentUpTo = user.ackedId;
		user.connections.add(conn);
		dirty.add(user);
	}

	void unbind(Connection conn)
	{
		if (conn.user != null) {
			conn.user.connections.remove(conn);
			conn.user = null;
		}
	}

	// ---- pushes ----

	/**
	 * Queues a push for the user; it goes to the user's connections (at once, or after the
	 * current request's own pushes) and again on each new session until the client acks it.
	 */
	public synchronized void push(User user, Object... fields)
	{
		user.outbox.put(++user.lastPushId, line(fields));
		dirty.add(user);
		if (!dispatching) flushDirty();
	}

	/**
	 * A push delivered once: to the user's connections now, or to the next one that signs in;
	 * never sent again (login state, GHOSTED).
	 */
	public synchronized void pushOnce(User user, Object... fields)
	{
		user.once.add(line(fields));
		dirty.add(user);
		if (!dispatching) flushDirty();
	}

	/**
	 * Bans the user: the BANNED push (the client resets and forgets its account), its sessions
	 * end and its key, identifier and networks no longer sign in.
	 */
	public synchronized void banUser(User user)
	{
		user.banned = true;
		user.outbox.clear();
		user.once.add(line("BANNED"));
		flush(user);
		dirty.remove(user);
		for (Connection conn : new ArrayList<>(user.connections)) {
			unbind(conn);
		}
	}

	/**
	 * Ghosts the user: the GHOSTED push (the client drops its connection), sent once.
	 */
	public synchronized void ghostUser(User user)
	{
		user.ghosted = true;
		pushOnce(user, "GHOSTED");
	}

	/**
	 * A push line "CMD~f1~f2..." with each field escaped as Utils.splitUnescaped reads it.
	 */
	public static String line(Object... fields)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) sb.append('~');
			sb.append(escape(fields[i]));
		}
		return sb.toString();
	}

	/**
	 * "\" and "~" get a backslash; a newline becomes the two characters "\n" (a batch is split
	 * on newlines).
	 */
	public static String escape(Object field)
	{
		String s = field == null ? "" : String.valueOf(field);
		return s.replace("\\", "\\\\").replace("~", "\\~").replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n");
	}

	/**
	 * A push batch to one connection that belongs to no user (a refused login): id 0, which
	 * the client takes but does not ack.
	 */
	void notice(Connection conn, Object... fields)
	{
		send(conn, Envelope.Type.SERVER_NOTIF, "~0~" + line(fields));
	}

	void flushDirty()
	{
		List<User> pending = new ArrayList<>(dirty);
		dirty.clear();
		for (User user : pending) {
			flush(user);
		}
	}

	/**
	 * Sends each connection of the user one batch: the once-pushes, then the queued pushes it
	 * has not had yet.
	 */
	void flush(User user)
	{
		if (user.connections.isEmpty()) return;
		Map<Integer, String> once = new LinkedHashMap<>();
		for (String line : user.once) {
			once.put(++user.lastPushId, line);
		}
		user.once.clear();
		for (Connection conn : user.connections) {
			StringBuilder batch = new StringBuilder();
			for (Map.Entry<Integer, String> entry : once.entrySet()) {
				batch.append('~').append(entry.getKey()).append('~').append(entry.getValue()).append('\n');
			}
			for (Map.Entry<Integer, String> entry : user.outbox.tailMap(conn.sentUpTo, false).entrySet()) {
				batch.append('~').append(entry.getKey()).append('~').append(entry.getValue()).append('\n');
			}
			conn.sentUpTo = user.lastPushId;
			if (batch.length() > 0) {
				send(conn, Envelope.Type.SERVER_NOTIF, batch.toString());
			}
		}
	}

	/**
	 * "ack?id=N": every queued push up to N is delivered.
	 */
	void ack(Connection conn, Request request)
	{
		User user = conn.user;
		if (user == null) return;
		long id = request.getLong("id", 0);
		if (id > user.ackedId && id <= user.lastPushId) {
			user.ackedId = (int) id;
			user.outbox.headMap(user.ackedId, true).clear();
		}
	}

	// ---- the wire ----

	void receive(Connection conn, byte[] data)
	{
		Envelope envelope;
		try {
			envelope = Envelope.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			log("bad envelope: " + e);
			return;
		}
		if (envelope.getType() != Envelope.Type.REQUEST) {
			log("not a request: " + envelope.getType());
			return;
		}
		Request request = new Request(envelope.getPayload().toStringUtf8());
		if (!request.command.equals("ack")) requests.add(request.command);

		synchronized (this) {
			if (request.command.equals("ack")) {
				ack(conn, request);
				return;
			}

			Object reply;
			dispatching = true;
			try {
				Command command = commands.get(request.command);
				if (command == null) {
					log("unknown command: " + request.command);
					reply = UNKNOWN_COMMAND;
				} else {
					reply = command.handle(conn, request);
					if (reply == null) throw new IllegalStateException("no reply");
				}
			} catch (Exception e) {
				log("error in " + request.command + ": " + e);
				e.printStackTrace();
				reply = "ERR~" + request.command + "~0";
			} finally {
				dispatching = false;
			}

			// the pushes a reply relies on go first
			if (conn.user != null && dirty.remove(conn.user)) {
				flush(conn.user);
			}
			if (reply instanceof byte[]) {
				send(conn, Envelope.newBuilder().setType(Envelope.Type.RESPONSE)
						.setBinary(true).setPayload(ByteString.copyFrom((byte[]) reply)).build());
			} else {
				send(conn, Envelope.Type.RESPONSE, reply.toString());
			}
			flushDirty();
		}
	}

	void send(Connection conn, Envelope.Type type, String text)
	{
		send(conn, Envelope.newBuilder().setType(type).setPayload(ByteString.copyFromUtf8(text)).build());
	}

	void send(Connection conn, Envelope envelope)
	{
		try {
			conn.socket.send(envelope.toByteArray());
		} catch (WebsocketNotConnectedException e) {
			log("connection closed, dropped: " + envelope.getType());
		}
	}

	static void log(String message)
	{
		System.err.println("[standin-server] " + message);
	}

	final class Socket extends WebSocketServer
	{
		final CountDownLatch started = new CountDownLatch(1);
		volatile Exception failure;

		Socket(InetSocketAddress address)
		{
			super(address);
			setReuseAddr(true);
			setDaemon(true);
			// no server pings: the client only answers them, and must not be timed out when idle
			setConnectionLostTimeout(0);
		}

		@Override
		public void onOpen(WebSocket webSocket, ClientHandshake handshake)
		{
			webSocket.setAttachment(new Connection(webSocket));
		}

		@Override
		public void onClose(WebSocket webSocket, int code, String reason, boolean remote)
		{
			Connection conn = webSocket.getAttachment();
			if (conn != null) {
				synchronized (StandInServer.this) {
					unbind(conn);
				}
			}
		}

		@Override
		public void onMessage(WebSocket webSocket, String message)
		{
			log("text frame ignored");
		}

		@Override
		public void onMessage(WebSocket webSocket, ByteBuffer message)
		{
			byte[] data = new byte[message.remaining()];
			message.get(data);
			receive(webSocket.getAttachment(), data);
		}

		@Override
		public void onError(WebSocket webSocket, Exception e)
		{
			if (webSocket == null && started.getCount() > 0) {
				failure = e;
				started.countDown();
			} else {
				log("socket error: " + e);
			}
		}

		@Override
		public void onStart()
		{
			started.countDown();
		}
	}

	/**
	 * Starts the server on free loopback ports until the process ends. Arguments (or the system
	 * property server.seed) name seed files of accounts. Prints the URLs and the app settings.
	 */
	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer().start();
		for (String arg : args) {
			server.seed(Paths.get(arg));
		}
		if (System.getProperty("server.seed") != null) {
			server.seed(Paths.get(System.getProperty("server.seed")));
		}
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));

		System.out.println("READY ws=" + server.wsUrl() + " http=" + server.httpUrl());
		StringBuilder settings = new StringBuilder();
		for (String name : server.appProperties().stringPropertyNames()) {
			settings.append(" -D").append(name).append('=').append(server.appProperties().getProperty(name));
		}
		System.out.println("app settings:" + settings);
		new CountDownLatch(1).await();
	}
}
