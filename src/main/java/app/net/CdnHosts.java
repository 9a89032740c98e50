package app.net;

import app.media.Preferences;

import java.util.HashMap;
import java.util.Map;

public final class CdnHosts
{
	public static final CdnHosts instance = new CdnHosts();

	public final Map<String, String> hostOverrides = new HashMap<>();

	/**
	 * Saves the current host name for CDN in user preferences
	 */
	public void saveHost(String hostName)
	{
		Preferences.prefsEditor.putString("cdn", hostName).commit();
	}

	/**
	 * Returns the host name of the CDN for the given region
	 */
	public String getHost(String region)
	{
		// A region override wins. Otherwise "us" gets the first host and any other region the
		// second. A null region with no override throws NullPointerException.
		String host = hostOverrides.get(region);
		if (host != null) {
			return host;
		} else {
			return region.equals("us") ? "cdn1.media.example" : "cdn5.media.example";
		}
	}
}
