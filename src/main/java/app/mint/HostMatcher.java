package app.mint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts whose traffic network monitoring leaves out: the SDK's own servers, and the URLs added
 * later (UrlBuilder adds the reporting URL).
 */
public class HostMatcher {

    public final List<String> hosts = new ArrayList<String>();

    public HostMatcher(String[] hosts) {
        Collections.addAll(this.hosts, hosts);
    }

    public synchronized void add(String host) {
        hosts.add(host);
    }

    /**
     * True for a listed host, a subdomain of one, or the host of a listed URL.
     */
    public synchronized boolean matches(String host) {
        if (host == null) {
            return false;
        }
        for (String entry : hosts) {
            if (host.equals(entry) || host.endsWith("." + entry) || isUrlHost(entry, host)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUrlHost(String entry, String host) {
        String key = "//" + host;
        int i = entry.indexOf(key);
        while (i >= 0) {
            int end = i + key.length();
            if (end == entry.length() || "/:?#".indexOf(entry.charAt(end)) >= 0) {
                return true;
            }
            i = entry.indexOf(key, i + 1);
        }
        return false;
    }
}
