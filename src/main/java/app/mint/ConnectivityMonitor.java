/*
 * Triggers periodic SDK checks while the app runs. ensureStarted creates the single instance once
 * MintSdk.application is set. If the app holds the network-state permission, the constructor
 * schedules a timer every pollIntervalMs and registers a receiver for connectivity-change
 * broadcasts; without that permission neither is set up. Both paths call flushIfDue, which
 * throttles the checks and then calls MintSdk.checkInitialized.
 */
package app.mint;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectivityMonitor {
	
	public static ConnectivityMonitor instance = null;

	public ConnectivityReceiver receiver = new ConnectivityReceiver();
	/**
	 * Time of the last call that reached MintSdk.checkInitialized; the starting value of 0 lets
	 * the first check run at once.
	 */
	public long lastCheckTime = 0L;
	public Timer t = new Timer();
	
	public class ConnectivityReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			flushIfDue();
		}
	}
	
	public TimerTask timerTask = new TimerTask() {
		@Override
        public void run() {
            flushIfDue();
        }  
	};
	
    public ConnectivityMonitor()
    {
        Application a = MintSdk.application;
        
        try
        {
            PackageManager pm = a.getPackageManager();
            if (pm.checkPermission(
                    "android.permission.ACCESS_NETWORK_STATE",
                    AgentConfig.packageName) == PackageManager.PERMISSION_GRANTED)
            {
                try
                {
                    t.scheduleAtFixedRate(timerTask, AgentConfig.pollIntervalMs, AgentConfig.pollIntervalMs);
                }
                catch (Exception ex)
                {
                }

                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                a.registerReceiver(receiver, intentFilter);
            }
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * Synchronized so concurrent callers cannot create two instances; does nothing until the
     * application is known.
     */
    public static synchronized void ensureStarted()
    {
        if (instance == null && MintSdk.application != null)
        {
            instance = new ConnectivityMonitor();
        }
    }
    
	/**
	 * Proceeds only when at least pollIntervalMs minus 100 ms has passed since the last flush:
	 * with 300000, a check at 299950 after one at 0 runs, while one at 299800 does not.
	 * lastCheckTime moves only when a flush happens, so a check that finds no network leaves the
	 * next call free to try again at once.
	 */
	public final void flushIfDue()
	{
		long now = System.currentTimeMillis();

	       boolean flushNow = false;

	       if (now - lastCheckTime >= AgentConfig.pollIntervalMs - 100)
	       {
	           // only check if we're not overriding it
	           if(!AgentConfig.ignoreNetworkCheck)
	           {
		           boolean networkIsAvailable = true;
		
		           try {
		               Application currentApplication = MintSdk.application;
		               ConnectivityManager cm = (ConnectivityManager)currentApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		               NetworkInfo info = cm.getActiveNetworkInfo();
		
		               // A null active network, a disconnected one or any exception all count as
		               // offline.
		               networkIsAvailable = info != null && info.isConnected();
		           }
		           catch (Exception ex)
		           {
		        	   networkIsAvailable = false;
		           }
		
		           if (networkIsAvailable)
		           {
		               flushNow = true;
		           }
	           }
	           else
	           {
	        	   flushNow = true;
	           }
	       }

	       if (flushNow)
	       {
	           lastCheckTime = now;

	           MintSdk.checkInitialized();
	       }
	}
}
