package com.calmetra.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import app.beacon.AppTheme;
import app.ui.ToolbarActivity;

import b.v.w;

import c.f.a.a.d.w.e_2;
import c.f.a.a.g.e.c_2;
import c.f.a.a.g.e.f_2;
import c.f.a.a.g.e.j_2;
import c.f.a.a.g.e.k_2;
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
                (SupportMapFragment) getSupportFragmentManager().a(R.id.map);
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
        paint.setColorFilter(new LightingColorFilter(0xff000000, AppTheme.instance.getPrimaryColor(getResources())));
        Canvas canvas = new Canvas(markerColored);
        canvas.drawBitmap(markerBitmap, 0, 0, paint);

        // Create the marker icon through the bitmap descriptor factory binder
        c.f.a.a.i.h.a_2 markerIcon;
        try {
            c.f.a.a.g.e.d_2 descriptorFactory = e_2.d;
            w.b(descriptorFactory, "IBitmapDescriptorFactory is not initialized");
            c.f.a.a.g.e.a_2 factoryBinder = (f_2) descriptorFactory;
            Parcel data = factoryBinder.e();
            c_2.a(data, markerColored);
            Parcel reply = factoryBinder.a(6, data);
            c.f.a.a.e.b_2 iconWrapper = c.f.a.a.e.b_2.a_2.a(reply.readStrongBinder());
            reply.recycle();
            markerIcon = new c.f.a.a.i.h.a_2(iconWrapper);
        } catch (RemoteException e) {
            throw new c.f.a.a.i.h.f_2(e);
        }
        markerOptions.e = markerIcon;

        // Add the marker through the map delegate binder
        try {
            c.f.a.a.g.e.a_2 mapBinder = (c.f.a.a.i.g.n) googleMap.a;
            Parcel data = mapBinder.e();
            c_2.a(data, markerOptions);
            Parcel reply = mapBinder.a(11, data);
            j_2 marker = k_2.a(reply.readStrongBinder());
            reply.recycle();
            if (marker != null) {
                w.c(marker);
            }
        } catch (RemoteException e) {
            throw new c.f.a.a.i.h.f_2(e);
        }
    }
}
