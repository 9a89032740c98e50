/*
 * Shows the preferences screen and keeps the beacon toggle consistent with what the device allows.
 * Turning the toggle on runs enableBeacons, which asks first for Bluetooth and then for the
 * location permission. It re-enters itself after each answer and stores true and starts
 * BeaconManager only once both hold. Every stored change goes through savePreference, which
 * rebuilds the screen so the widgets show the stored value.
 */
package com.calmetra.views;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import app.beacon.BeaconManager;
import app.media.Utils;
import app.ui.BaseActivity;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener
{
    public TopiFragmentActivity activity;

    @Override
    public void onResume() {
        super.onResume();

        // Disable preferences that are on, but are not supported on the user device
        if (!BeaconManager.canScan(activity)) {
            savePreference("pref_misc_beacons", false);
        }

        // Paired with the unregister in onPause, so toggles are handled only while the fragment is
        // resumed.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("pref_misc_beacons")) {
            boolean enabled = sharedPreferences.getBoolean(key, false);
            if (enabled) {
                enableBeacons();
            } else {
                // The value read here is already false, but writing it through savePreference also
                // reloads the screen.
                savePreference("pref_misc_beacons", false);
                BeaconManager.instance.stop();
            }
        }
    }

    public final void enableBeacons() {
        if (!BeaconManager.isBluetoothLeEnabled(activity)) {
            // While Bluetooth is off, this requests it. onActivityResult matches this request code
            // and calls back in once Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 9876);
        } else {
            if (!Utils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The callback re-enters only on a grant. A refusal leaves the false value written
                // below.
                activity.requestLocationPermission(new BaseActivity.PermissionCallback() {
                    @Override
                    public void onGranted(boolean granted) {
                        if (granted) {
                            enableBeacons();
                        }
                    }
                });
            } else {
                savePreference("pref_misc_beacons", true);
                BeaconManager.instance.start();
                // Returning skips the false write below, which otherwise runs right after either
                // request is started.
                return;
            }
        }

        savePreference("pref_misc_beacons", false);
    }

    public final void savePreference(String key, boolean value) {
        getPreferenceManager().getSharedPreferences().edit().putBoolean(key, value).apply();
        // Clearing the screen and re-adding it from XML makes each preference widget load its
        // value again, so the screen reflects the write.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9876 &&
                BeaconManager.isBluetoothLeEnabled(activity))
            enableBeacons();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TopiFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public static boolean isBeaconsEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("pref_misc_beacons", false);
    }
}
