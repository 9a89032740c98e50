// Stand-in for Play services' location.places.internal.PlaceEntity: a picked place, parcelled into
// the "selected_place" byte array extra of the place autocomplete's result (see PlaceAutocomplete).
package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PlaceEntity implements Parcelable {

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

	private final LatLng latLng;

	public PlaceEntity(LatLng latLng) {
		this.latLng = latLng;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latLng.latitude);
		out.writeDouble(latLng.longitude);
	}
}
