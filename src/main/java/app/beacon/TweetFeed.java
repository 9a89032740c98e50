/*
 * Keeps an in-memory list of feed items, newest first and capped at 100, with an unread counter.
 * loadTweets parses a JSON response and adds each item through addTweet. Every method is
 * synchronized on the feed, and getTweets hands out a copy so callers can iterate it without
 * holding the lock.
 */
package app.beacon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TweetFeed {

    public interface Listener {

    }

    public static TweetFeed INSTANCE = new TweetFeed();
    public int unreadCount = 0;
    public List<Tweet> tweets = new LinkedList<>();
    public Set<Listener> listeners = new HashSet<>();

    synchronized public List<Tweet> getTweets() {
        return new LinkedList<>(this.tweets);
    }

    synchronized public void addTweet(Tweet tweet) {
        this.tweets.add(0, tweet);
        // Entries are dropped from the tail, so the oldest ones go once the list grows past 100.
        while (this.tweets.size() > 100) {
            this.tweets.remove(this.tweets.size() - 1);
        }
    }

    synchronized public void loadTweets(String json) {
        try {
            JSONObject data = new JSONObject(json);
            JSONArray array = data.getJSONArray("items");
            int k = array.length();
            // The array is walked from the end because addTweet prepends: items [a, b, c] are
            // added as c, b, a and end up at the head in the order a, b, c.
            while (--k >= 0) {
                try {
                    JSONObject item = array.getJSONObject(k);
                    Tweet tweet = new Tweet(
                            4,
                            item.getString("text"),
                            item.getString("name"),
                            item.getString("screen_name"),
                            item.getString("avatar_url"),
                            item.getString("created"),
                            item.getString("url")
                    );
                    tweet.id = item.optString("id", tweet.id);
                    this.addTweet(tweet);
                } catch (JSONException e) {
                    // An incomplete item is skipped so the remaining items still load.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The counter is reset after every load, including one whose JSON failed to parse.
        this.unreadCount = 0;
    }

    synchronized public void clear() {
        this.tweets.clear();
        this.unreadCount = 0;
    }
}
