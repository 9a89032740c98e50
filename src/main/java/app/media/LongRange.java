/*
 * A date validator for the Material date picker that accepts values from min to max inclusive. It
 * is Parcelable so it can be saved and restored with the picker's constraints, and writeToParcel
 * and CREATOR must keep the same field order.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LongRange implements com.google.android.material.datepicker.CalendarConstraints.DateValidator {

	public LongRange(long min, long max)
	{
		this.min = min;
		this.max = max;
	}

	public final long min;
	public final long max;

	// Accepts values inside [min, max]
	@Override
	public boolean isValid(long value)
	{
		// With min 100 and max 200, both 100 and 200 pass and 201 fails.
		return value >= min && value <= max;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(min);
		dest.writeLong(max);
	}

	public static final Parcelable.Creator<LongRange> CREATOR = new Parcelable.Creator<LongRange>() {
		@Override
		public LongRange createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readLong becomes min, matching
			// the order writeToParcel uses.
			return new LongRange(source.readLong(), source.readLong());
		}

		@Override
		public LongRange[] newArray(int size) {
			return new LongRange[size];
		}
	};
}
