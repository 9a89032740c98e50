package app.notify;

/**
 * Build and server settings. The server address is not fixed in code: each value below is read
 * from a system property of the same name (e.g. -Dapp.server.host=...) when the class loads, and
 * the fields stay settable, so tests and the start command point the app at their own server.
 */
public final class AppConfig {

    public enum Environment {
        DEV,
        PROD
    }

    public static Environment environment = Environment.valueOf(System.getProperty("app.environment", "PROD"));
    public static boolean debug = Boolean.parseBoolean(System.getProperty("app.debug", "true"));

    public static String appName = "Calmetra";
    public static String prefsName = "calmetra_prefs";

    /** Codes of the chat translation languages, in the order of R.array.languages. */
    public static String[] supportedLanguages = {"en"};

    /** The app's WebSocket server: scheme, host and port. */
    public static String wsScheme = System.getProperty("app.server.scheme", "wss");
    public static String wsServerHost = System.getProperty("app.server.host", "events.example");
    public static int wsServerPort = Integer.parseInt(System.getProperty("app.server.port", "443"));
    public static String wsServerPath = System.getProperty("app.server.path", "/");

    /** Media (upload and download) over HTTP: the scheme for every media host, and the host of audio. */
    public static String mediaScheme = System.getProperty("app.media.scheme", "https");
    public static String mediaHost = System.getProperty("app.media.host", "media.example");

    /** Upload targets: the CDN host (the "cdn" preference) and the owner id. */
    public static String avatarUrlFormat = mediaScheme + "://%s/avatars/%s";
    public static String photoUrlFormat = mediaScheme + "://%s/photos/%s";
    /** Audio: upload with "m4a", play back with "<id>.m4a". */
    public static String audioUrlFormat = mediaScheme + "://" + mediaHost + "/audio/%s";

    /** Third-party sign-in settings; empty unless given. */
    public static String googleClientId = System.getProperty("app.google.clientId", "");
    public static String signingKey = System.getProperty("app.foursquare.clientId", "");
    public static String socialAppId = System.getProperty("app.meetup.clientId", "");
    public static String linkedinExchangeUrl = System.getProperty("app.linkedin.exchangeUrl", "");
    public static String xingExchangeUrl = System.getProperty("app.xing.exchangeUrl", "");

    /** The beacon cloud (secure-UUID lookup, telemetry analytics), e.g. "https://cloud.example/v1". */
    public static String beaconCloudUrl = System.getProperty("app.beacon.cloudUrl", "https://beacons.example/v1");

    /**
     * Crash and performance reporting (app.mint): the app's key, off while empty, and the URL the
     * reports go to, e.g. "https://reports.example/1.0/<key>/"; null for the SDK's own, built from
     * the key.
     */
    public static String mintApiKey = System.getProperty("app.mint.apiKey", "");
    public static String mintUrl = System.getProperty("app.mint.url");

    /**
     * The WebSocket URL built from the settings, e.g. "wss://events.example:443/".
     */
    public static String getServerUrl() {
        return wsScheme + "://" + wsServerHost + ":" + wsServerPort + wsServerPath;
    }
}
