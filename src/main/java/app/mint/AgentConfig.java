/*
 * Keeps process-wide agent state in static fields: app and device facts, collection limits, the
 * shared event and session stores, the network client and the active Settings. initialize fills
 * the facts from a Context. Its first call also derives the device hash, builds the upload URL,
 * checks for root, copies persisted settings into Settings and records the files directory. Every
 * call refreshes package, OS, encryption, location, country, carrier, orientation and connection
 * details. Fields read "NA" until initialize sets them, and formatMessage and
 * getTimestampedMessage build braced, caret-separated message strings.
 */
package app.mint;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class AgentConfig {
	

    /**
     * Host list handed to HostMatcher once, at class load, to build the shared domainFilter.
     */
    public static final String[] hostNames = { "splkmobile.com" };
    public static final HostMatcher domainFilter = new HostMatcher(hostNames);
    
    
    /**
     * Set at the end of initialize from the active network: its type or subtype name and its
     * state, or "NA" when the network-state permission is missing.
     */
    public static String connectionType = "NA";
    public static String connectionState = "NA";
	
	/**
	 * Absolute path of the app's internal files directory; stays null if the first initialize
	 * could not read it.
	 */
	public static String filesDir = null;
	
	public static String appVersionName = "NA";
    public static String appVersionCode = "NA";
    public static String packageName = "NA";
    /**
     * Holds "true", "false" or "NA" as a string, set by getStorageEncryptionStatus.
     */
    public static String storageEncrypted = "NA";
    public static int queueLimit = 50;
    
    public static String osVersion = "NA";
    public static String deviceModel = "NA";
    public static String deviceManufacturer = null;
    public static String deviceId = "NA";
    /**
     * True when the first initialize finds an su file in one of the directories isRooted checks.
     */
    public static boolean rooted = false;
    
    public static String country = "NA";
    public static String carrierName = "NA";
    public static String screenOrientation = "NA";
    /**
     * Empty until the first initialize computes it; UrlBuilder's default URL reads it, so it must
     * be set before the builder runs.
     */
    public static String deviceHash = "";
    
    
    
    
    /**
     * Created at class load; initialize recreates either store if it has been set to null.
     */
    public static EventStore eventStore = new EventStore();
    public static SessionStore sessionStore = new SessionStore();
    public static boolean debugEnabled = false;
    /**
     * False until initialize runs to its end; once true, later calls skip the one-time setup
     * block.
     */
    public static boolean initialized;
	public static String sessionKey;
	
	public static String userIdPrefix = "";
	
	public static int maxEventsPerBatch = 500;
	
	public static long lastSendTime = 0;
	///////////////////// Location Info
	public static byte locationPermissionState = 2;
	public static Location lastLocation;
	///////////////////// End Location Info
	
	public static String advertisingId = "NA";
	
	public static String buildType = "Release";
	
	/**
	 * Volatile, so a reference replaced on one thread is seen by others; the first initialize
	 * drops it and builds a new NetworkClient further down.
	 */
	public volatile static NetworkClient networkManager = new NetworkClient();
	public static boolean initInProgress = false;
	
	
	public static boolean sendingEnabled = false;
	/**
	 * 300000 ms is five minutes; ConnectivityMonitor uses it both as its timer period and as the
	 * minimum gap between flush checks.
	 */
	public static int pollIntervalMs =	300000;
    public static boolean networkCheckEnabled = false;
    
    public static String networkType = "NA";
    public static long sessionStartTime = 0;
    /**
     * When true, ConnectivityMonitor flushes as soon as the interval has passed, without asking
     * whether a network is connected.
     */
    public static boolean ignoreNetworkCheck = false;

    // readLogcat: how many of the last lines it keeps, and what follows "logcat -d"
    public static int maxLogcatLines = 100;
    public static String logcatArguments = "";

    // the settings in use; MintSdk reads and writes them under this name
    public static final Settings remoteSettings = new Settings();
	
	/**
	 * Can be called more than once: only the block guarded by initialized runs once, and the
	 * collection after it repeats on each call.
	 */
	public static void initialize(Context context, String key, String mintAppName, String rootUrl){
		
		if(!initialized)
		{
			// Cleared here so the null check further down builds a fresh client.
			networkManager = null; 
			deviceHash = DeviceInfo.getDeviceHash(context);
			// The instance is not kept; constructing it replaces UrlBuilder's static buffer, which
			// getUrl reads later.
			new UrlBuilder(key, rootUrl);
		    isRooted();
		    
		    /////////////////////////////////// begin remote settings ////////////////////////////////
		    RemoteSettings settings = loadRemoteSettings(context);
		    if(settings != null)
		    {
		    	Settings.logLevel = settings.logLevel;
		    	Settings.eventLevel = settings.eventLevel;
		    	Settings.netMonitoring = settings.netMonitoring;
		    	Settings.sessionTime = settings.sessionTime;
		    	Settings.hashCode = settings.hashCode;
		    	
		    	// devSettings is stored as JSON text; if it does not parse, the fields above are
		    	// already copied and Settings.devSettings keeps its previous object.
		    	try {
					Settings.devSettings = new JSONObject(settings.devSettings);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    /////////////////////////////////// end remote settings ///////////////////////////////////
			
			
		    try
	        {
	            filesDir = context.getFilesDir().getAbsolutePath();
	        }
	        catch(Exception iex)
	        {
	        }
		}
		
        // Runs before the permission checks below because they look permissions up by packageName,
        // which is "NA" until this call succeeds.
        collectPackageInformation(context);        
        collectOSRelatedInformation(context);        
        
        getStorageEncryptionStatus(context);
        
		
		initInProgress = false;
		
		// Recreates any shared object that is null, such as the network client cleared on the
		// first call.
		if(eventStore == null)
		{
			eventStore = new EventStore();
		}
		
		if(sessionStore == null)
		{
			sessionStore = new SessionStore();
		}
		
		if(networkManager == null)
		{
			networkManager = new NetworkClient();
		}
		
		try
        {
            // check if GPS is enabled or not?
            PackageManager pm = context.getPackageManager();
            // locationPermissionState ends as 0 when fine location is granted and GPS is on, 1
            // when it is granted but GPS is off, and 2 when it is not granted or any step throws.
            if (pm.checkPermission(
                "android.permission.ACCESS_FINE_LOCATION",
                         packageName) == PackageManager.PERMISSION_GRANTED)
            {
            	
                LocationManager locationManager =
                        (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

                // check if the GPS is enabled in the hardware
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationPermissionState = 1;
                }
                else 
                {
                	locationPermissionState = 0;
                }
            }
            else
            {
            	locationPermissionState = 2;
            }
        }
        catch (Exception gpsex)
        {
        	locationPermissionState = 2;
        }		
		
		// Country code from the default locale, e.g. "US"; an empty code becomes "NA".
		country = Locale.getDefault().getCountry();
		if(country == null || country.length() == 0)
			country = "NA";
		
		TelephonyManager tm =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String returnString = null;
		
		// Prefers the SIM operator name when the SIM is ready, then the network operator name; an
		// empty or missing name gives "NA".
		if(tm != null) {
			//Get the names of the carrier network and SIM operators
			try {
				if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
					returnString = tm.getSimOperatorName();
			} catch (Exception e) {
			}
			
			try {
				if (returnString == null || returnString.length() == 0)
					returnString = tm.getNetworkOperatorName();
			} catch (Exception e) {
			}
			
			if (returnString != null && returnString.length() != 0) {
				carrierName = returnString;
			} else {
				carrierName = "NA";
			}
		} else {
			carrierName = "NA";
		}
		
		orientation(context);
        
        // Both keys stay "NA" when the permission is missing or a call throws.
        HashMap<String, String> retVal = new HashMap<String, String>(2);
        retVal.put("connection", "NA");
		retVal.put("state", "NA");
		
		// check if we have access to network state permission
        PackageManager pm = context.getPackageManager();
        if(pm != null)
        {
        	try
        	{
        		if(pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == PackageManager.PERMISSION_GRANTED)
        		{
        			ConnectivityManager connectivityManager = (ConnectivityManager)
        		    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        			
        			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();        			
        			
        			if(activeNetworkInfo != null)
        			{
	        			// A non-empty subtype wins, e.g. subtype "LTE" over type "MOBILE"; an
	        			// empty subtype falls back to the type name.
	        			String type = (activeNetworkInfo.getSubtypeName() != null && activeNetworkInfo.getSubtypeName().length() != 0) ?
	        					activeNetworkInfo.getSubtypeName() : activeNetworkInfo.getTypeName();
	        			retVal.put("connection", type);
	        			retVal.put("state", activeNetworkInfo.getState().toString());        			
        			}
        			else
        			{
        				// With no active network the state stays "NA".
        				retVal.put("connection", "No Connection");
        			}
        		}
        	}
        	catch(Exception networkStateException){
        	}
        }
        
    	
    	connectionType = retVal.get("connection");
    	connectionState = retVal.get("state");
    
		// Set last, so a call that throws earlier leaves the one-time block to run again on the
		// next call.
		initialized = true;
	}
	
	/**
	 * Reads each setting from the private preferences file, using the current Settings value as
	 * the default for any missing key, so with nothing stored the result matches the current
	 * values; devSettings comes back as text for the caller to parse.
	 */
	private static RemoteSettings loadRemoteSettings(Context context)
	{
		RemoteSettings settings = new RemoteSettings();
		SharedPreferences preferences = context.getSharedPreferences("REMOTESETTINGSSETTINGS", Context.MODE_PRIVATE);
		
		if(preferences == null)
		{
			return null;
		}
		
		settings.logLevel = preferences.getInt("logLevel", Settings.logLevel);
		
		if(settings.logLevel == null)
			settings.logLevel = Settings.logLevel;
		
		settings.eventLevel = preferences.getInt("eventLevel",  Settings.eventLevel);
		
		if(settings.eventLevel == null)
			settings.eventLevel = Settings.eventLevel;
		
		settings.netMonitoring = preferences.getBoolean("netMonitoring",  Settings.netMonitoring);
		
		if(settings.netMonitoring == null)
			settings.netMonitoring = Settings.netMonitoring;
		
		settings.sessionTime = preferences.getInt("sessionTime",  Settings.sessionTime);
		
		if(settings.sessionTime == null)
			settings.sessionTime = Settings.sessionTime;
		
		settings.devSettings = preferences.getString("devSettings", Settings.devSettings.toString());		
		
		if(settings.devSettings == null)
		   settings.devSettings = Settings.devSettings.toString();
		
		settings.hashCode = preferences.getString("hashCode", Settings.hashCode);
		
		
		if(settings.hashCode == null)
			settings.hashCode = Settings.hashCode;
				
		return settings; 
	}
	
	
	
	/**
	 * Maps the default display's rotation to a name: 0° Portrait, 180° PortraitUpsideDown, 90°
	 * LandscapeRight, 270° LandscapeLeft; a missing service or display, any other value or an
	 * exception gives "NA".
	 */
	private static void orientation(Context context)
	{
		String orientation = "NA";
		
		try
		{
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		    if(wm != null)
		    {
		    	Display display = wm.getDefaultDisplay();
		    	
		    	if(display != null)
		    	{
		    		switch(display.getRotation())
		    		{
		    		case Surface.ROTATION_0: // Portrait
		    			orientation =  "Portrait";
		    			break;
		    		case Surface.ROTATION_180:
		    			orientation =  "PortraitUpsideDown";
		    			break;
		    		case Surface.ROTATION_90:
		    			orientation =  "LandscapeRight";
		    			break;
		    		case Surface.ROTATION_270:	
		    			orientation = "LandscapeLeft";
		    			break;
		    		default:
		    			orientation = "NA";
		    		}
		    	}
		    }
		}
		catch(Exception ex) {
		}
		
		screenOrientation = orientation;
	}
	
	/**
	 * Sets "true" only when the policy manager reports status 3, "false" for any other status, and
	 * "NA" when the context or manager is null or the call throws.
	 */
	private static void getStorageEncryptionStatus(Context context) {
		
		String status = "NA";
		
		if(context != null)
		{
			DevicePolicyManager policyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			 
		    if(policyManager != null)
	        {
	    	   try
	           {
	            	status = (3 == policyManager.getStorageEncryptionStatus()) ? "true" : "false";
	           }
	           catch(Exception ex)
	           {
	           }
	        }
		}
		
		storageEncrypted = status;
	}
	
	/**
	 * Copies model, manufacturer and OS release from Build, and resets networkType to "NA".
	 */
	private static void collectOSRelatedInformation(Context context) {
		
        deviceModel = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
        networkType = "NA";
    }
	
	/**
	 * Fills version name, version code as a string and package name; on failure, any field not yet
	 * assigned keeps its prior value and an error is logged.
	 */
	private static void collectPackageInformation(Context context) {
		
			PackageInfo packageInfo = null;
            try
            {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersionName = packageInfo.versionName;
                appVersionCode = String.valueOf(packageInfo.versionCode);
                packageName = packageInfo.packageName;
            }
            catch(Exception packageEx)
            {
            	Logger.error("Error collecting information about the package!");
            }
    }
	
	/**
	 * Wraps a message as "{^1^" + level name + "^" + msg + "}", e.g. msg "123" gives
	 * "{^1^<name>^123}".
	 */
	public static final String formatMessage(byte logLevel, String msg)
	{
        StringBuilder sb = new StringBuilder();
        
        sb.append("{^1^");
        sb.append(Logger.levelName(logLevel));
        sb.append("^");
        sb.append(msg);
        sb.append("}");
        return sb.toString();		
	}
	
	/**
	 * Uses the current UTC time in whole seconds, e.g. 5000 ms gives "5"; if the Calendar lookup
	 * throws, the millisecond value set first is used instead.
	 */
	public static final String getTimestampedMessage(byte logLevel)
	{
		Long tsLong = System.currentTimeMillis();
        String ts = String.valueOf(tsLong);
        // default to UTC seconds
            try
            {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                ts = String.valueOf(c.getTimeInMillis() / 1000);
            }
            catch (Exception e)
            {
                Logger.warning("Could not get the UTC time");
            }
        
		return formatMessage(logLevel, ts);
	}
	
	/**
	 * Sets rooted to true when a file named su exists in any of the eight directories below,
	 * stopping at the first match.
	 */
	private static void isRooted() {

		final String su = "su";
	    final String[] locations = { "/sbin/", "/system/bin/",
	            "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
	            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
	    boolean found = false;
	    for (String location : locations) {
	        if (new File(location + su).exists()) {
	            found = true;
	            break;
	        }
	    }
	    
	    rooted = found;
	}
	
	// current settings, starting from the defaults
	public static class Settings {
		/**
		 * Defaults until initialize copies persisted values over them; both levels start at the
		 * priority AppUtils.toLogPriority gives for Verbose.
		 */
		public static Integer logLevel = AppUtils.toLogPriority(LogLevel.Verbose);
		public static Integer eventLevel = AppUtils.toLogPriority(LogLevel.Verbose);
		public static Boolean netMonitoring = true;
		public static Integer sessionTime = 60;
		/**
		 * Replaced by the parsed devSettings text when initialize loads persisted settings.
		 */
		public static JSONObject devSettings = new JSONObject();
		public static String hashCode = "none";
	}
}
