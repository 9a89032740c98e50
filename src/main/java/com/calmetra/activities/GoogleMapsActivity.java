/*
 * Shows one location on a Google map, taken from the "lat" and "lon" intent extras, with a marker
 * tinted in the app's primary color. The map is requested asynchronously on the first onResume.
 * onMapReady then centers the camera on the location and adds the marker. The
 * mapCallbackRegistered flag stops later resumes from requesting the map again, so the marker is
 * added once per activity instance.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.beacon.AppState;
import app.ui.ToolbarActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calmetra.R;

public class GoogleMapsActivity extends ToolbarActivity implements OnMapReadyCallback {
    /**
     * Guards onResume so getMapAsync runs at most once for this activity instance, even after
     * pauses and resumes.
     */
    public boolean mapCallbackRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapCallbackRegistered) {
            return;
        }

        ImageView pin = findViewById(R.id.pin);
        // The layout's pin image is hidden because the map marker shows the location instead.
        pin.setVisibility(View.GONE);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mapCallbackRegistered = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map is treated as an outdated Google Play services install, and no marker is
        // drawn.
        if (googleMap == null) {
            showGooglePlayServicesUpgradeDialog();
            return;
        }

        Intent intent = getIntent();
        // Missing extras default to 0.0, which places the camera and marker at latitude 0,
        // longitude 0.
        double lat = intent.getDoubleExtra("lat", 0.0);
        double lon = intent.getDoubleExtra("lon", 0.0);

        LatLng location = new LatLng(lat, lon);
        // Zoom level 17 frames the location at street scale.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17.0F));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_white_36dp);
        Bitmap markerColored = Bitmap.createBitmap(markerBitmap.getWidth(), markerBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The multiply color 0xff000000 zeroes each RGB channel and the add color then supplies
        // it, so every pixel takes the primary color while keeping its own alpha. For example, an
        // opaque white pixel becomes the opaque primary color, and transparent pixels stay
        // transparent.
        paint.setColorFilter(new LightingColorFilter(0xff000000, AppState.instance.getPrimaryColor(getResources())));
        Canvas canvas = new Canvas(markerColored);
        canvas.drawBitmap(markerBitmap, 0, 0, paint);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerColored));
        googleMap.addMarker(markerOptions);
    }
}
