/*
 * Gets one location fix through the platform LocationManager and reports it through a
 * LocationCallback. locate registers for GPS and network updates and starts a 60-second timeout.
 * The first fix that is recent enough, or the timeout, calls the callback and unregisters both. A
 * receiver for provider changes tracks locationEnabled: providers coming on restart locate with
 * the last callback, and all providers going off reports failure.
 */
package app.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.mint.AppUtils;
import app.notify.AppManager;
import app.ui.BaseActivity;

import java.util.Date;

public class LocationTracker implements LocationListener {

    private static LocationTracker instance;
    private LocationManager locationManager;
    private final static String TAG = "TopiLocationManager";
    /**
     * Last known provider state. The receiver compares against it so that it acts only on on/off
     * transitions, not on every broadcast.
     */
    private boolean locationEnabled;
    /**
     * Set by locate and reused by both the receiver and the timeout. It stays null until the first
     * locate call, and while it is null the receiver does nothing.
     */
    public LocationCallback callback;
    private Handler timeoutHandler;
    private Runnable timeoutTask;
    public double latitude;
    public double longitude;

    /**
     * Creates the instance on the first call; a context passed on any later call is ignored.
     */
    public static LocationTracker getInstance(final Context context){
        if (instance == null){
            instance = new LocationTracker(context);
        }
        return instance;
    }

    public LocationTracker(Context context) {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registered on the application context, so the receiver does not depend on the lifetime
        // of the calling screen.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {


            @Override
            public void onReceive(Context context, Intent intent) {
                // Provider changes are ignored while the app is in the background, and
                // locationEnabled stays unchanged during that time.
                if (AppManager.inBackground) {
                    return;
                }
                if (callback != null && intent != null && LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                    if (isAnyProviderEnabled()) {
                        if (!locationEnabled) {
                            locationEnabled = true;
                            AppUtils.logDebugTagged(TAG, new Object[]{"Location services enabled"});
                            locate(callback);
                        }
                    } else if (locationEnabled) {
                        locationEnabled = false;
                        AppUtils.logDebugTagged(TAG, new Object[]{"Location services disabled"});
                        callback.onFailure();
                    }
                }
            }
        }, intentFilter);
    }


    /**
     * The permission result chooses the path: a denial goes straight to onFailure, and a grant
     * runs locate with the same callback.
     */
    public void requestPermissionAndLocate(BaseActivity activity, LocationCallback callback){
        activity.requestLocationPermission(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted(boolean granted) {
                if (!granted){
                    callback.onFailure();
                }
                else{
                    locate(callback);
                }
            }
        });
    }

    /**
     * The callback is stored before the provider check, so even when this call fails at once, the
     * receiver can retry with it once a provider is turned on.
     */
    public void locate(LocationCallback callback){
        AppUtils.logDebugTagged(TAG, new Object[]{"Retrieving location..."});
        this.callback = callback;
        if (!isAnyProviderEnabled()) {
            locationEnabled = false;
            callback.onFailure();
            return;
        }
        locationEnabled = true;

        // Drops existing registrations and the pending timeout first, so repeated calls do not
        // leave duplicate listeners or an earlier timeout.
        stopUpdates();
        if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Asks for updates at most every 100 ms or every 10 m. Both providers feed this same
            // listener, and whichever delivers a fresh fix first wins.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 10, this);
        }
        if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 10, this);
        }
        // A Handler created here binds to the calling thread's Looper, so locate must run on a
        // thread that has one, such as the main thread.
        timeoutHandler = new Handler();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Reports the timeout first and then removes the updates, so no onLocation follows
                // it.
                LocationTracker.this.callback.onTimeout();
                stopUpdates();
            }
        };
        // 60000 ms is 60 s until onTimeout if no usable fix arrives.
        timeoutHandler.postDelayed(timeoutTask, 60000);
    }

    private boolean isAnyProviderEnabled(){
        return isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Every query is logged. isAnyProviderEnabled logs one line when GPS is on, because || stops
     * there, and two lines otherwise.
     */
    private boolean isProviderEnabled(String provider){
        boolean isEnabled = locationManager.isProviderEnabled(provider);
        AppUtils.logDebugTagged(TAG, "Provider "+provider+" enabled: "+isEnabled);
        return isEnabled;
    }

    /**
     * Can be called more than once: removing updates that aren't registered, or callbacks that
     * aren't pending, does nothing.
     */
    public void stopUpdates(){
        locationManager.removeUpdates(this);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        AppUtils.logDebugTagged(TAG,
            "onLocationChanged: provider " + location.getProvider() +
            ", latitude " + location.getLatitude() +
            ", longitude " + location.getLongitude() +
            ", timestamp " + new Date(location.getTime())
        );
        // Ignores fixes timestamped more than 60 s before now; a cached fix from 90 s ago, for
        // example, is skipped and updates keep running. On devices whose model contains "Android
        // SDK", this check is bypassed, so fixes of any age are accepted.
        if (!Build.MODEL.contains("Android SDK") && (System.currentTimeMillis() - location.getTime() > 60000)) {
            AppUtils.logDebugTagged(TAG, "Too old, waiting for more...");
            return;
        }
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        // The callback is the one stored by the most recent locate call, and updates stop after
        // the first accepted fix.
        callback.onLocation(this.latitude, this.longitude );
        stopUpdates();
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    public interface LocationCallback {
        public void onLocation(double latitude, double longitude);

        public void onFailure();

        public void onTimeout();
    }
}
