/*
 * Lets the user pick a location by panning a map under a fixed pin, and returns the map centre to
 * the caller. The calls run in order: onCreate hides the map and shows the loading indicator. The
 * first onResume asks for location permission and, if it is granted, requests the map. onMapReady
 * connects a Google API client. onConnected moves the camera to the last known fix and then to a
 * fresh fix from LocationTracker. Each camera move reveals the map. The send action returns the
 * camera target as "lat" and "long" extras.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.beacon.AppState;
import app.beacon.LocationTracker;
import app.ui.BaseActivity;
import app.ui.ToolbarActivity;
import app.mint.AppUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calmetra.R;

public final class PickLocationActivity extends ToolbarActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Stays null until onMapReady supplies a map, which also gates the send action.
   */
  public GoogleMap map;
  public GoogleApiClient apiClient;
  /**
   * Set on the first onResume so permission, map and pin setup run only once per activity
   * instance.
   */
  public boolean locationRequested = false;

  /**
   * Can run twice, once for the cached location and again for the fresh fix, so the second call
   * re-centres the map. Zoom level 17 is a close street-level view.
   */
  public final void moveCamera(double latitude, double longitude) {
    AppUtils.logDebugTagged("PickLocationActivity", new Object[]{"Moving camera to " + latitude + ", " + longitude});

    findViewById(R.id.map_layout).setVisibility(View.VISIBLE);
    hideLoadingIndicator();
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17f));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location);

    setTitle(R.string.TITLE_SEND_LOCATION);
    showLoadingIndicator();
    findViewById(R.id.map_layout).setVisibility(View.GONE);
  }

  @Override public void onMapReady(GoogleMap map) {
    // A null map is treated as unusable Play services and answered with the upgrade dialog.
    if (map == null) {
      showGooglePlayServicesUpgradeDialog();
    } else {
      this.map = map;

      // The client is created only once a map exists, so onConnected can always move the camera.
      GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
      builder.addConnectionCallbacks(this);
      builder.addOnConnectionFailedListener(this);
      builder.addApi(LocationServices.API);

      apiClient = builder.build();
      apiClient.connect();
    }
  }

  @Override public void onConnectionFailed(ConnectionResult result) {
    showGooglePlayServicesUpgradeDialog();
  }

  @Override public void onConnectionSuspended(int i) {
    // Nothing to do.
  }

  @SuppressWarnings("ConstantConditions")
  @Override public void onConnected(Bundle bundle) {
    // The cached fix may be null, for example on a fresh device, in which case the map stays
    // hidden until LocationTracker answers.
    Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    if (lastKnownLocation != null) {
      moveCamera(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
    }

    LocationTracker.getInstance(this).locate(new LocationTracker.LocationCallback() {
      @Override public void onLocation(double latitude, double longitude) {
        moveCamera(latitude, longitude);
      }

      @Override public void onTimeout() {
        showAlert(R.string.NOTIF_LOCATION_NOT_FOUND);
      }

      // A failure is ignored, so the loading indicator stays up and the map stays hidden.
      @Override public void onFailure() {
      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.ab_send, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != R.id.action_send) {
      return super.onOptionsItemSelected(item);
    } else {
      // Before the map exists the send press is consumed but no result is set.
      if (map == null) return true;
      // The camera target is the map centre, which is where the pin is drawn.
      LatLng pos = map.getCameraPosition().target;

      Intent data = new Intent();
      data.putExtra("lat", pos.latitude);
      data.putExtra("long", pos.longitude);

      setResult(RESULT_OK, data);
      finish();

      return true;
    }
  }

  @Override public void onResume() {
    super.onResume();

    // The map and the pin are set up only once.
    if (locationRequested) return;

    // With permission denied only the alert is shown and the map is never requested, so the screen
    // keeps its loading state.
    requestLocationPermission(new BaseActivity.PermissionCallback() {
      @Override public void onGranted(boolean granted) {
        if (!granted) {
          showAlert(R.string.NOTIF_LOCATION_NOT_FOUND);
          return;
        }
        ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(PickLocationActivity.this);
      }
    });

    final ImageView pin = (ImageView)findViewById(R.id.pin);
    pin.post(new Runnable() {
      @Override public void run() {
        // The lighting filter multiplies the image's colour by black and adds the primary colour,
        // so every pixel takes the primary colour while keeping its alpha.
        pin.setColorFilter(new LightingColorFilter(Color.BLACK, AppState.instance.getPrimaryColor(getResources())));

        // This padding assumes the anchor is the bottom of the image.
        pin.setPadding(0, 0, 0, pin.getHeight());
      }
    });

    // This is set even when permission is later denied, so a denial is not asked again on resume.
    locationRequested = true;
  }

  /**
   * Disconnects the location client whenever the activity leaves the screen.
   */
  @Override public void onStop() {
    super.onStop();

    if (apiClient != null) {
      apiClient.disconnect();
    }
  }
}
