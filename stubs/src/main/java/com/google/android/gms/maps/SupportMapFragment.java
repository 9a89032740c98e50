// Stand-in for Play services' maps.SupportMapFragment: a real androidx Fragment whose view is an
// empty frame (no tiles are drawn) and whose map is the c.f.a.a.i.b_2 stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import c.f.a.a.i.b_2;
import c.f.a.a.i.d_2;

public class SupportMapFragment extends Fragment {

	private final b_2 map = new b_2();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** getMapAsync: the callback runs on the main thread once the map is ready */
	public void a(final d_2 callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.a(map);
			}
		});
	}
}
