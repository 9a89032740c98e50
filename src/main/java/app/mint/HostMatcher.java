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
            if (host.equals(entry) || host.endsWith("." + entry) || entry.contains("//" + host)) {
                return true;
            }
        }
        return false;
    }
}
