/*
 * Holds one decoded telemetry reading: identity, signal strength, protocol version, sensor values,
 * battery data, durations and status flags, all as public fields. TelemetryParser fills these
 * fields across several frames, and TelemetryProcessor reads them to build analytics events. The
 * Parcelable support carries only timestamp, rssi, version, deviceId, temperature, ambientLight,
 * both vectors, batteryVoltage and batteryPercentage. After a round trip through a Parcel, the
 * durations, gpio, motionState, status flags and auxValue come back null. Boxed fields such as
 * Double and Boolean distinguish values a frame has not supplied.
 */
package app.telemetry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.beacons.sdk.DeviceId;

import java.util.Arrays;
import java.util.Date;

public class TelemetryPacket implements Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * misaligns every later value.
     */
    public static final Parcelable.Creator<TelemetryPacket> CREATOR = new Parcelable.Creator<TelemetryPacket>() {
        @Override
        public TelemetryPacket createFromParcel(Parcel in) {
            TelemetryPacket result = new TelemetryPacket();
            result.timestamp = new Date(in.readLong());
            result.rssi = in.readInt();
            result.version = in.readInt();
            result.deviceId = (DeviceId) in.readParcelable(DeviceId.class.getClassLoader());
            // readDouble returns a primitive, so temperature and ambientLight are never null after
            // unparcelling.
            result.temperature = Double.valueOf(in.readDouble());
            result.ambientLight = Double.valueOf(in.readDouble());
            result.accelerometer = (Vector3) in.readParcelable(Vector3.class.getClassLoader());
            result.magnetometer = (Vector3) in.readParcelable(Vector3.class.getClassLoader());
            result.batteryVoltage = in.readInt();
            // readValue pairs with writeValue, which records a null, so a null batteryPercentage
            // survives the round trip.
            result.batteryPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
            return result;
        }

        @Override
        public TelemetryPacket[] newArray(int size) {
            return new TelemetryPacket[size];
        }
    };
    public Vector3 accelerometer;
    public Double ambientLight;
    /**
     * Null when the frame reports 255 or when version 0 uses that byte for status flags instead.
     */
    public Integer batteryPercentage;
    public int batteryVoltage;

    public DeviceId deviceId;
    /**
     * Four GPIO pin states taken from bits 4 to 7 of a system byte; null until a motion subframe
     * arrives.
     */
    public boolean[] gpio;
    public Vector3 magnetometer;
    public TimeSpan motionDuration;
    public Boolean motionState;
    public Double temperature;
    public Date timestamp;
    public int version;
    public int rssi;
    public TimeSpan previousMotionDuration;
    public TimeSpan uptime;
    public Boolean firstStatusFlag;
    public Boolean secondStatusFlag;
    public Double auxValue;

    public TelemetryPacket() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Omits version, firstStatusFlag, secondStatusFlag and auxValue; a null gpio prints as null
     * through Arrays.toString.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("EstimoteTelemetry{");
        buf.append("deviceId='").append(this.deviceId).append('\'');
        buf.append(", timestamp=").append(this.timestamp);
        buf.append(", rssi=").append(this.rssi);
        buf.append(", temperature=").append(this.temperature);
        buf.append(", ambientLight=").append(this.ambientLight);
        buf.append(", accelerometer=").append(this.accelerometer);
        buf.append(", magnetometer=").append(this.magnetometer);
        buf.append(", batteryVoltage=").append(this.batteryVoltage);
        buf.append(", batteryPercentage=").append(this.batteryPercentage);
        buf.append(", motionDuration=").append(this.motionDuration);
        buf.append(", previousMotionDuration=").append(this.previousMotionDuration);
        buf.append(", uptime=").append(this.uptime);
        buf.append(", GPIO=").append(Arrays.toString(this.gpio));
        buf.append(", motionState=").append(this.motionState);
        buf.append('}');
        return buf.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxing throws NullPointerException if timestamp, temperature or ambientLight is
        // null. All three must be set before parcelling.
        dest.writeLong(this.timestamp.getTime());
        dest.writeInt(this.rssi);
        dest.writeInt(this.version);
        dest.writeParcelable(this.deviceId, 0);
        dest.writeDouble(this.temperature.doubleValue());
        dest.writeDouble(this.ambientLight.doubleValue());
        dest.writeParcelable(this.accelerometer, 0);
        dest.writeParcelable(this.magnetometer, 0);
        dest.writeInt(this.batteryVoltage);
        // writeValue accepts null here, unlike the unboxed fields above.
        dest.writeValue(this.batteryPercentage);
    }
}
