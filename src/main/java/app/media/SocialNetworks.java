/*
 * Holds fixed lookup tables for social networks, keyed by integer ids that are powers of two, and
 * picks which ids to offer. The static initializer fills each table once and wraps it
 * unmodifiable, so any put through the public fields throws UnsupportedOperationException. The
 * tables do not share one key set: names and short names cover 1, 2, 4, 8, 16, 32, 128, 256 and
 * 2048, while colors and icons leave out 8 and 32 and add 1024, so a lookup for an id a table
 * lacks returns null.
 */
package app.media;

import app.beacon.AppState;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members; abstract keeps it from being created directly with new.
 */
public abstract class SocialNetworks {
    public static final Map<Integer, String> networkNames;
    public static final Map<Integer, String> networkShortNames;
    /**
     * Reverse of networkShortNames, so networkNames.get(shortNameToId.get("TW")) gives "Twitter";
     * an unknown or lowercase code gives null.
     */
    public static final Map<String, Integer> shortNameToId;
    /**
     * Values are resource ids to resolve through Resources, not color values.
     */
    public static final Map<Integer, Integer> networkColorRes;
    public static final Map<Integer, Integer> networkIconRes;

    static {
        Map<Integer, String> names = new HashMap<Integer, String>();
        names.put(1, "Facebook");
        names.put(2, "LinkedIn");
        names.put(4, "Twitter");
        names.put(8, "Foursquare");
        names.put(16, "Instagram");
        names.put(32, "Meetup");
        names.put(128, "Google");
        names.put(256, "Xing");
        names.put(2048, "Social Media Week");
        networkNames = Collections.unmodifiableMap(names);

        Map<Integer, String> shortNames = new HashMap<Integer, String>();
        shortNames.put(1, "FB");
        shortNames.put(2, "LI");
        shortNames.put(4, "TW");
        shortNames.put(8, "FS");
        shortNames.put(16, "IG");
        shortNames.put(32, "MT");
        shortNames.put(128, "GP");
        shortNames.put(256, "XG");
        shortNames.put(2048, "SM");
        networkShortNames = Collections.unmodifiableMap(shortNames);

        Map<String, Integer> ids = new HashMap<String, Integer>();
        ids.put("FB", 1);
        ids.put("LI", 2);
        ids.put("TW", 4);
        ids.put("FS", 8);
        ids.put("IG", 16);
        ids.put("MT", 32);
        ids.put("GP", 128);
        ids.put("XG", 256);
        ids.put("SM", 2048);
        shortNameToId = Collections.unmodifiableMap(ids);

        Map<Integer, Integer> colors = new HashMap<Integer, Integer>();
        colors.put(1, R.color.bg_connect_facebook);
        colors.put(2, R.color.bg_connect_linkedin);
        colors.put(4, R.color.bg_connect_twitter);
        colors.put(16, R.color.bg_connect_instagram);
        colors.put(128, R.color.bg_connect_google);
        colors.put(256, R.color.bg_connect_xing);
        colors.put(1024, R.color.bg_connect_youtube);
        colors.put(2048, R.color.bg_connect_smw);
        networkColorRes = Collections.unmodifiableMap(colors);

        Map<Integer, Integer> icons = new HashMap<Integer, Integer>();
        icons.put(1, R.drawable.ic_facebook_white_24dp);
        icons.put(2, R.drawable.ic_linkedin_white_24dp);
        icons.put(4, R.drawable.ic_twitter_white_24dp);
        icons.put(16, R.drawable.ic_instagram_white_24dp);
        icons.put(128, R.drawable.ic_google_white_24dp);
        icons.put(256, R.drawable.ic_xing_white_24dp);
        icons.put(1024, R.drawable.ic_youtube_white_24dp);
        icons.put(2048, R.drawable.ic_smw_white_24dp);
        networkIconRes = Collections.unmodifiableMap(icons);
    }

    /**
     * Returns the ids of the social networks to offer, in display order.
     * Xing is only included for German locales.
     *
     * @return the ids of the networks to offer.
     */
    public static List<Integer> getAvailableNetworkIds() {
        // Builds a fresh list on each call, so callers may change it; ids 8, 32 and 1024 are never
        // offered. Example: with filter 2048 off in a German locale the result is [1, 2, 4, 16,
        // 128, 256]; with it on elsewhere it is [2048, 1, 2, 4, 16, 128].
        List<Integer> result = new ArrayList<Integer>();

        // 2048 leads the list only when the event lists "SM" among the networks to set up.
        if (AppState.instance.isFilterEnabled(2048)) {
            result.add(2048);
        }

        result.add(1);
        result.add(2);
        result.add(4);
        result.add(16);
        result.add(128);

        if (Utils.isGermanLocale()) {
            result.add(256);
        }

        return result;
    }
}
