package app.beacon;

/**
 * Holds one feed item. created stays as the raw string from the feed, and the len argument is not
 * kept.
 */
public class Tweet {

    public String text, name, screenName, avatarUrl, created, url;
    // The feed's id for this item; the newest one is sent to fetch only later tweets.
    public String id = "0";

    public Tweet(int len, String text, String name, String screenName, String avatarUrl, String created, String url) {
        this.text = text;
        this.name = name;
        this.screenName = screenName;
        this.avatarUrl = avatarUrl;
        this.created = created;
        this.url = url;
    }

}
