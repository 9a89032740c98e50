package app.beacon;

/**
 * Holds one feed item. created stays as the raw string from the feed, and the len argument is not
 * kept.
 */
public class Tweet {

    public String text, name, screenName, avatarUrl, created, url;

    public Tweet(int len, String text, String name, String screenName, String avatarUrl, String created, String url) {
        this.text = text;
        this.name = name;
        this.screenName = screenName;
        this.avatarUrl = avatarUrl;
        this.created = created;
        this.url = url;
    }

}
