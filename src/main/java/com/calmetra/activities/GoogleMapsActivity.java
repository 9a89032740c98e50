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

import c.f.a.a.d.w.e_2;
import c.f.a.a.i.d_2;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calmetra.R;

public class GoogleMapsActivity extends ToolbarActivity implements d_2 {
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
        pin.setVisibility(View.GONE);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.a((d_2) this);
        mapCallbackRegistered = true;
    }

    @Override
    public void a(c.f.a.a.i.b_2 googleMap) {
        if (googleMap == null) {
            showGooglePlayServicesUpgradeDialog();
            return;
        }

        Intent intent = getIntent();
        double lat = intent.getDoubleExtra("lat", 0.0);
        double lon = intent.getDoubleExtra("lon", 0.0);

        LatLng location = new LatLng(lat, lon);
        googleMap.a(e_2.a(location, 17.0F));

        c.f.a.a.i.h.d_2 markerOptions = new c.f.a.a.i.h.d_2();
        markerOptions.b_4 = location;
        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_white_36dp);
        Bitmap markerColored = Bitmap.createBitmap(markerBitmap.getWidth(), markerBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(0xff000000, AppState.instance.getPrimaryColor(getResources())));
        Canvas canvas = new Canvas(markerColored);
        canvas.drawBitmap(markerBitmap, 0, 0, paint);

        markerOptions.e = new c.f.a.a.i.h.a_2(markerColored);
        googleMap.addMarker(markerOptions);
    }
}
