/*
 * Static entry point that wires up monitoring. On the calling thread, init validates credentials
 * and installs the crash handler, trim listener and activity tracker. On a background executor it
 * then initializes AgentConfig, installs network hooks, starts connectivity monitoring, fetches
 * remote settings and flushes events. fetchRemoteSettings decides from a forced check or the last
 * ping time whether to send the settings request, and copies accepted values into
 * AgentConfig.remoteSettings and the REMOTESETTINGSSETTINGS preferences. The public flags are read
 * by init and installUrlHooks, so they only take effect when set before those run.
 */
package app.mint;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

import app.mint.network.HookRegistry;
import app.mint.network.NetworkHookSupport;
import app.mint.network.url.UrlStreamHandlerFactory;
import app.mint.network.socket.SocketFactory;

/**
 * MintSdk - This is the main class a client will consume.
 * It contains the overall settings and general interface to enable all of Mint's features.
 */
public final class MintSdk {
    public static boolean networkMonitoringEnabled = true;
    public static boolean crashMonitoringEnabled = true;
    public static boolean eventsEnabled = true;
    public static boolean activityMonitoringEnabled = true;
    public static Application application;
    public static HookRegistry hookFactory = new HookRegistry();
    public static final BackgroundExecutor executor = new BackgroundExecutor();
    /**
     * Set before installing so the once-per-process factories are never attempted twice;
     * URL.setURLStreamHandlerFactory throws an Error when a factory is already set, which is why
     * both installs catch Throwable.
     */
    public static boolean hookStarted;
    public static boolean initDone = false;
    public static ResultCallback listener;
    /**
     * True once the socket factory is installed or a settings check reports applied; init's
     * background task skips installUrlHooks while it is true.
     */
    public static boolean urlHooksEnabled;

    /**
     * Flushes queued events only once initialized; before that it just warns.
     */
    public static void checkInitialized() {
        if (!AgentConfig.initialized) {
            Logger.warn("Mint SDK is not initialized!");
        }

        if (AgentConfig.initialized) {
            EventSender.flush();
        }
    }

    /**
     * Installs the URL stream handler and socket factories used for network monitoring.
     */
    public static synchronized void installUrlHooks() {
        if (networkMonitoringEnabled) {
            boolean notAppliedSettings = true;
            SettingsCheck check = Logger.getSettingsCheck();
            if (check != null) {
                // A settings check that reports applied marks hooks as active without installing
                // any factory.
                notAppliedSettings = !check.isApplied();
            }
            if (notAppliedSettings) {
                if (!hookStarted) {
                    boolean urlNetworkAvailable = NetworkHookSupport.isSupported();
                    // Needs both platform support and remote netMonitoring, which init's
                    // background task loads before calling here.
                    if (urlNetworkAvailable && AgentConfig.remoteSettings.netMonitoring) {
                        hookStarted = true;
                        try {
                            if (hookFactory == null) {
                                hookFactory = new HookRegistry();
                            }

                            URL.setURLStreamHandlerFactory(new UrlStreamHandlerFactory(hookFactory));
                        } catch (Throwable ignore) {
                            urlHooksEnabled = false;
                        }
                        try {
                            SocketFactory factory = new SocketFactory(hookFactory);
                            java.net.Socket.setSocketImplFactory(factory);

                            // The flag reflects the socket step: a failed URL handler install is
                            // followed by true here when the socket factory succeeds.
                            urlHooksEnabled = true;
                        } catch (Throwable t) {
                            urlHooksEnabled = false;
                        }
                    }
                }
            } else {
                urlHooksEnabled = true;
            }
        }
    }

    public static synchronized void init(final Application application, final String apiKey,
                                         final String hecUrl, final String hecToken) {
        // Nothing is installed when application is null; the call only warns.
        if (application == null) {
            Logger.warn("Application is null!");
            return;
        }
        MintSdk.application = application;
        // HEC mode validates URL and token, throwing IllegalArgumentException, and keeps the token
        // as session key. Otherwise the API key must be 8 to 14 characters long, so 12 passes and
        // 7 throws.
        if (AgentConfig.ignoreNetworkCheck) {
            validateHec(hecUrl, hecToken);
            AgentConfig.sessionKey = hecToken;
        } else {
            boolean error = false;
            if (apiKey == null || apiKey.length() < 8 || apiKey.length() > 14) {
                error = true;
            }
            if (error) {
                throw new IllegalArgumentException("Your Mint API Key is invalid!");
            } else {
                AgentConfig.deviceId = apiKey;
            }
        }

        AgentConfig.lastSendTime = System.currentTimeMillis();
        String msg = "";
        if (crashMonitoringEnabled) {
            String msg1 = "Crash Monitoring enabled = " + crashMonitoringEnabled;
            msg = msg + msg1;
        }
        if (networkMonitoringEnabled) {
            String msg2 = "Network Monitoring enabled = " + networkMonitoringEnabled;
            msg = msg + "\n" + msg2;
        }
        if (AppContext.application == null) {
            AppContext.application = application;
        }

        if (crashMonitoringEnabled) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // Keeps repeated init calls from wrapping a CrashHandler in another one; any previous
            // handler is passed in.
            if (!(handler instanceof CrashHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(handler));
            }
        }

        if (activityMonitoringEnabled) {
            // register unregisters the listener first, so repeated init calls do not add duplicate
            // callbacks.
            MemoryTrimListener.register(application);
        }

        // The tracker is created and registered only once per process.
        if (ActivityTracker.instance == null) {
            ActivityTracker.instance = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(ActivityTracker.instance);
        }
        // Type 2 sends fetchRemoteSettings down the path that reads and stores the settings
        // response.
        final SettingsRequest settingsRequest = new SettingsRequest((byte) 2, null, null, null, null, null);
        // init returns before this runs, so AgentConfig.initialized can still be false right after
        // init, and sendEvent then only warns.
        executor.executor.execute(new Runnable() {
            @Override
            public void run() {
                AgentConfig.initialize(application, hecUrl, hecToken, apiKey);
                // after the stored remote settings are loaded, so their netMonitoring holds
                if (!urlHooksEnabled) {
                    installUrlHooks();
                }
                //If Events are enabled, we start connectivity monitor
                if (eventsEnabled) {
                    ConnectivityMonitor.ensureStarted();
                }
                fetchRemoteSettings(settingsRequest, application);
                checkInitialized();
            }
        });
    }

    /**
     * A null description is ignored, and calls made before initialization only warn, so the event
     * is dropped.
     */
    public static void sendEvent(String desc, HashMap<String, Object> extra) {
        if (!AgentConfig.initialized) {
            Logger.warn("Mint SDK is not initialized!");
        }
        if (AgentConfig.initialized && desc != null) {
            EventTracker.log(desc, extra);
        }

    }

    public static synchronized void fetchRemoteSettings(final SettingsRequest request, final Application application) {
        if (application == null) {
            Logger.warn("Application is null!");
            return;
        }
        // initDone limits this fallback initialization, with null URL, token and key, to the first
        // call in the process.
        if (!initDone) {
            initDone = true;
            AgentConfig.initialize(application, null, null, null);
        }
        executor.executor.submit(new Runnable() {
            @Override
            public void run() {
                Context context = application;
                // The ping check runs on PingTimestamp's executor while this task blocks on its
                // result; interruption or failure leaves pingForced false.
                Future future = PingTimestamp.executor.executor.submit(new PingCheckTask());
                Boolean pingForced = false;
                try {
                    pingForced = (Boolean) future.get();
                } catch (InterruptedException | ExecutionException ignore) {
                }
                // ping when forced or when the session time has passed since the last ping
                boolean shouldPing;
                if (pingForced) {
                    shouldPing = pingForced;
                } else if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences("Mint", 0);
                    if (prefs != null) {
                        long lastPing = prefs.getLong("LASTPINGTIME", 0L);
                        // sessionTime is in seconds: with 300 and a last ping 400000 ms ago,
                        // 400000 > 300000, so a ping is due. The new time is saved before the
                        // request is sent, and a missing entry reads as 0, which makes the first
                        // check ping.
                        if (System.currentTimeMillis() - lastPing > AgentConfig.remoteSettings.sessionTime.intValue() * 1000) {
                            shouldPing = true;
                        } else {
                            shouldPing = false;
                        }
                        if (shouldPing) {
                            PingTimestamp.saveLastPingTime(context);
                        }
                    } else {
                        shouldPing = true;
                    }
                } else {
                    shouldPing = true;
                }
                if (shouldPing) {
                    request.prepare();
                    Context appContext = application;
                    if (request.type == 2) {
                        // HEC mode posts to the HEC URL; otherwise the API URL carries the stored
                        // settings hash as a query parameter.
                        String response = HttpSender.sendTo(AgentConfig.ignoreNetworkCheck ? Endpoints.hecUrl()
                                : Endpoints.apiUrl(0, 1) + "?hash=" + AgentConfig.remoteSettings.hashCode,
                                request.getBody(), true).response;
                        RemoteSettingsData settings = null;
                        // A null or empty response leaves stored and live settings untouched.
                        if (response != null && response.length() >= 1) {
                            RemoteSettingsData parsed = new RemoteSettingsData();
                            try {
                                // A response without remSetVer1 still yields a fresh
                                // RemoteSettingsData as settings; only a parse error leaves
                                // settings null.
                                JSONObject object = new JSONObject(response).optJSONObject("remSetVer1");
                                if (object != null) {
                                    // optInt gives 0 for absent keys, so the > 0 checks below skip
                                    // them; optBoolean gives false, so an absent netMonitoring is
                                    // stored as false.
                                    parsed.logLevel = object.optInt("logLevel");
                                    parsed.eventLevel = object.optInt("eventLevel");
                                    parsed.netMonitoring = object.optBoolean("netMonitoring");
                                    parsed.sessionTime = object.optInt("sessionTime");
                                    if (object.optJSONObject("devSettings") != null) {
                                        parsed.devSettings = object.optJSONObject("devSettings").toString();
                                    }
                                    parsed.hash = object.optString("hash");
                                }
                                settings = parsed;
                            } catch (Exception e) {
                                Logger.error("Could not convert json to remote data");
                                e.getMessage();
                            }
                        }
                        // Each accepted value goes both to preferences and to the live
                        // AgentConfig.remoteSettings.
                        if (settings != null) {
                            SharedPreferences prefs = appContext.getSharedPreferences("REMOTESETTINGSSETTINGS", 0);
                            if (prefs != null) {
                                SharedPreferences.Editor editor = prefs.edit();
                                if (editor != null) {
                                    try {
                                        Integer logLevel = settings.logLevel;
                                        if (logLevel != null && logLevel.intValue() > 0) {
                                            editor.putInt("logLevel", settings.logLevel);
                                            AgentConfig.remoteSettings.logLevel = settings.logLevel;
                                        }
                                        Integer eventLevel = settings.eventLevel;
                                        if (eventLevel != null && eventLevel.intValue() > 0) {
                                            editor.putInt("eventLevel", settings.eventLevel);
                                            AgentConfig.remoteSettings.eventLevel = settings.eventLevel;
                                        }
                                        Boolean netMonitoring = settings.netMonitoring;
                                        if (netMonitoring != null) {
                                            editor.putBoolean("netMonitoring", netMonitoring);
                                            AgentConfig.remoteSettings.netMonitoring = settings.netMonitoring;
                                        }
                                        Integer sessionTime = settings.sessionTime;
                                        if (sessionTime != null && sessionTime.intValue() > 0) {
                                            editor.putInt("sessionTime", settings.sessionTime);
                                            AgentConfig.remoteSettings.sessionTime = settings.sessionTime;
                                        }
                                        String devSettings = settings.devSettings;
                                        if (devSettings != null) {
                                            editor.putString("devSettings", devSettings);
                                            AgentConfig.remoteSettings.devSettings = new JSONObject(settings.devSettings);
                                        }
                                        String hash = settings.hash;
                                        // The hash is kept only when it has at least two
                                        // characters.
                                        if (hash != null && hash.length() > 1) {
                                            editor.putString("hashCode", settings.hash);
                                            AgentConfig.remoteSettings.hashCode = settings.hash;
                                        }
                                    } catch (Exception e) {
                                        Logger.error("Could not save remote data");
                                        e.getMessage();
                                    }
                                    // apply sits outside the try, so values put before a failing
                                    // later step are still persisted.
                                    editor.apply();
                                }
                            }
                        }
                    } else {
                        // Other request types are posted without reading any settings from the
                        // reply.
                        HttpSender.send(request.getBody(), true);
                    }
                }
            }
        });
    }

    public static void setUserId(String s) {
        if (s != null) {
            // Non-null values are added to AgentConfig.domainFilter; null is ignored.
            AgentConfig.domainFilter.add(s);
        }
    }


    public static void validateHec(String url, String token) {
        if (url == null)
            throw new IllegalArgumentException("Your Mint HEC URL is null!");
        if (token == null)
            throw new IllegalArgumentException("Your Mint HEC Token is null!");

        if (url.length() < 10)
            throw new IllegalArgumentException("Your Mint HEC URL is invalid!");
        if (token.length() < 10)
            throw new IllegalArgumentException("Your Mint HEC Token is invalid!");
        if (!url.toLowerCase().startsWith("http"))
            throw new IllegalArgumentException("Your Mint HEC URL is invalid!");
    }

    /**
     * Sets the source name.
     */
    public static void setSourceName(String name) {
        // The name is stored in AgentConfig.advertisingId.
        AgentConfig.advertisingId = name;
    }


}
