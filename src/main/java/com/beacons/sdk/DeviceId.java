package com.beacons.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The identifier bytes of a device, compared by value.
 */
public class DeviceId implements Parcelable {

  public static final Parcelable.Creator<DeviceId> CREATOR = new Parcelable.Creator<DeviceId>() {
    @Override public DeviceId createFromParcel(Parcel in) {
      byte[] bytes = in.createByteArray();
      return new DeviceId(bytes, 0, bytes.length);
    }

    @Override public DeviceId[] newArray(int size) {
      return new DeviceId[size];
    }
  };

  public final byte[] bytes;

  /** Copies length bytes from offset, so later changes to source do not alter the id. */
  public DeviceId(byte[] source, int offset, int length) {
    this.bytes = Arrays.copyOfRange(source, offset, offset + length);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return Arrays.equals(bytes, ((DeviceId) o).bytes);
  }

  @Override public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  /** Lower-case hex, e.g. "0a1b2c". */
  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      sb.append(String.format("%02x", b & 255));
    }
    return sb.toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeByteArray(bytes);
  }
}
