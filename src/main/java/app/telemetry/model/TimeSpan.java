/*
 * Pairs a duration count with a TimeUnit, as produced by TelemetryParser.decodeDuration and later
 * converted to seconds for analytics. It parcels as the unit's ordinal followed by the count. The
 * unit field cannot be null when parcelled or printed, because both paths dereference it.
 */
package app.telemetry.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class TimeSpan implements Parcelable {
    public static final Parcelable.Creator<TimeSpan> CREATOR = new Parcelable.Creator<TimeSpan>() {
        @Override
        public TimeSpan createFromParcel(Parcel in) {
            // The ordinal indexes TimeUnit.values(), so it only round-trips while the enum's order
            // matches between writer and reader.
            return new TimeSpan(TimeUnit.values()[in.readInt()], in.readLong());
        }

        @Override
        public TimeSpan[] newArray(int size) {
            return new TimeSpan[size];
        }
    };
    public final TimeUnit unit;
    public final long duration;

    public TimeSpan(TimeUnit unit, long duration) {
        this.unit = unit;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints the count then the unit name, for example 5 MINUTES.
        return String.format("%d %s", Long.valueOf(this.duration), this.unit.name());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unit.ordinal());
        dest.writeLong(this.duration);
    }
}
