/*
 * A mutable triple of doubles used for accelerometer and magnetometer readings. It parcels as x,
 * y, z in that order, and prints each component rounded to two decimals.
 */
package app.telemetry.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Vector3 implements Parcelable {
    public static final Parcelable.Creator<Vector3> CREATOR = new Parcelable.Creator<Vector3>() {
        @Override
        public Vector3 createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads map to x, y, z in the
            // order writeToParcel wrote them.
            return new Vector3(in.readDouble(), in.readDouble(), in.readDouble());
        }

        @Override
        public Vector3[] newArray(int size) {
            return new Vector3[size];
        }
    };
    public double x;
    public double y;
    public double z;

    @Override
    public int describeContents() {
        return 0;
    }

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        // Example: (0.504, -1.0, 0.016) prints as (0.50,-1.00,0.02).
        return String.format("(%.2f,%.2f,%.2f)", Double.valueOf(this.x), Double.valueOf(this.y), Double.valueOf(this.z));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeDouble(this.z);
    }
}
