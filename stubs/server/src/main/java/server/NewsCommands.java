// Stand-in of the app's server (no original): network news, the stories about a user's network
// that the areas making them (likes, comments, meetings...) add with add(user, story).
// "get_stories" answers the StoryResponse of the stories the user's client has not fetched yet;
// how many those are goes out as NB_UNREAD_NETWORK_NEWS after login? and when a story is added.
package server;

import app.proto.Story;
import app.proto.StoryResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsCommands
{
	final StandInServer server;
	final Map<Long, List<Story>> stories = new HashMap<>();
	/** How many of each user's stories its client fetched. */
	final Map<Long, Integer> fetched = new HashMap<>();

	NewsCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_stories", (conn, request) -> {
			StoryResponse.Builder response = StoryResponse.newBuilder();
			if (conn.user != null) {
				List<Story> all = of(conn.user);
				response.addAllStories(all.subList(fetched.getOrDefault(conn.user.id, 0), all.size()));
				fetched.put(conn.user.id, all.size());
			}
			return response.build().toByteArray();
		});
		server.loginPushes.add(user -> {
			if (unread(user) > 0) server.pushOnce(user, "NB_UNREAD_NETWORK_NEWS", unread(user));
		});
	}

	/** Adds a story to the user's news. */
	public void add(User user, Story story)
	{
		synchronized (server) {
			of(user).add(story);
			server.pushOnce(user, "NB_UNREAD_NETWORK_NEWS", unread(user));
		}
	}

	int unread(User user)
	{
		return of(user).size() - fetched.getOrDefault(user.id, 0);
	}

	List<Story> of(User user)
	{
		return stories.computeIfAbsent(user.id, id -> new ArrayList<>());
	}
}
