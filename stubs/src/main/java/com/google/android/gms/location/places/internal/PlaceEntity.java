// Stand-in for Play services' location.places.internal.PlaceEntity: a picked place, parcelled into
// the "selected_place" byte array extra of the place picker's result (see c.f.a.a.h.b.e.a_2).
package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;

import c.f.a.a.d.t.f0.c_2;

import com.google.android.gms.maps.model.LatLng;

public class PlaceEntity implements c_2 {

	public static final Parcelable.Creator<PlaceEntity> CREATOR = new Parcelable.Creator<PlaceEntity>() {
		@Override
		public PlaceEntity createFromParcel(Parcel in) {
			return new PlaceEntity(new LatLng(in.readDouble(), in.readDouble()));
		}

		@Override
		public PlaceEntity[] newArray(int size) {
			return new PlaceEntity[size];
		}
	};

	/** latLng */
	public final LatLng c;

	public PlaceEntity(LatLng latLng) {
		this.c = latLng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(c.latitude);
		out.writeDouble(c.longitude);
	}
}
