package app.mint;

/**
 * URLs of the reporting server, all built on the URL UrlBuilder holds.
 */
public class Endpoints {

    // with ignoreNetworkCheck the URL UrlBuilder holds is the HEC URL itself
    public static String hecUrl() {
        return UrlBuilder.getUrl();
    }

    public static String apiUrl(int transactionId, int timestamp) {
        return UrlBuilder.getUrlWithIds(transactionId, timestamp);
    }
}
