/*
 * Decodes telemetry from service data under one 128-bit service UUID and assembles it per device
 * across separate frames. An identity frame supplies the full device id. Type 2 frames carry
 * either a motion subframe or a magnetometer, light, temperature and battery subframe. Each frame
 * updates a ParseState held in partialFrames. A TelemetryPacket is returned only when one device
 * key has received all three kinds, after which its state is discarded. Every other call returns
 * null, including frames that are too short or of an unknown type.
 */
package app.telemetry.parse;

import android.os.ParcelUuid;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;

import com.beacons.sdk.DeviceId;
import com.beacons.sdk.bluetooth.scan.ScanRecord;
import app.telemetry.model.TelemetryPacket;
import app.telemetry.model.TimeSpan;
import app.telemetry.model.Vector3;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TelemetryParser {
    public static final ParcelUuid SERVICE_UUID = new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));
    /**
     * Grows by one entry per new device key and shrinks only when a packet completes.
     */
    public HashMap<DeviceId, ParseState> partialFrames = new HashMap<>();

    public TelemetryPacket parse(ScanRecord record, int rssi, long timestampMs) {
        if (record == null || record.serviceData == null || record.serviceData.size() == 0 || record.getServiceData(SERVICE_UUID) == null) {
            return null;
        }
        byte[] data = record.getServiceData(SERVICE_UUID);
        if (data == null || data.length == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        byte header = buffer.get();
        // Low nibble is the frame type and high nibble the version; example header byte 0x12 gives
        // type 2, version 1. Masking after promotion drops the sign extension of bytes at or above
        // 0x80.
        int frameType = header & 15;
        int version = (header & 240) >> 4;
        // Frames of type 0 (and 1 from version 1 on) carry the full identifier, type 2 carries telemetry subframes
        if (frameType == 0 || (frameType == 1 && version > 0)) {
            if (buffer.remaining() < 16) {
                return null;
            }
            byte[] deviceIdBytes = new byte[16];
            buffer.get(deviceIdBytes);
            // The lookup key is built with 8 where the stored id uses all 16 bytes, matching the
            // 8-byte key read from type 2 frames so both meet in one ParseState.
            DeviceId deviceId = new DeviceId(deviceIdBytes, 0, 8);
            ParseState state = this.partialFrames.get(deviceId);
            if (state == null) {
                state = new ParseState();
                this.partialFrames.put(deviceId, state);
            }
            state.telemetry.deviceId = new DeviceId(deviceIdBytes, 0, deviceIdBytes.length);
            state.hasFrameA = true;
            return finishIfComplete(deviceId, state);
        }
        if (frameType != 2) {
            return null;
        }
        // 9 bytes cover the 8-byte id plus the subframe selector byte.
        if (buffer.remaining() < 9) {
            return null;
        }
        byte[] deviceIdBytes2 = new byte[8];
        buffer.get(deviceIdBytes2);
        DeviceId deviceId2 = new DeviceId(deviceIdBytes2, 0, deviceIdBytes2.length);
        int subFrameType = buffer.get() & 3;
        int required = 0;
        if (subFrameType == 0) {
            // 3 accelerometer bytes, 2 duration bytes and 1 system byte make 6; version 1 adds one
            // status byte, version 2 and up add 4 auxiliary bytes.
            required = 6 + (version == 1 ? 1 : 0) + (version >= 2 ? 4 : 0);
        } else if (subFrameType == 1) {
            // 3 magnetometer, 1 light, 2 uptime-flag, 2 temperature, 1 battery-voltage and 1
            // trailing byte.
            required = 10;
        }
        if (buffer.remaining() < required) {
            return null;
        }
        // Subframe types 2 and 3 still create state and set version, rssi and timestamp below
        // before returning null.
        ParseState state2 = this.partialFrames.get(deviceId2);
        if (state2 == null) {
            state2 = new ParseState();
            this.partialFrames.put(deviceId2, state2);
        }
        TelemetryPacket packet = state2.telemetry;
        packet.version = version;
        packet.rssi = rssi;
        // Wall time minus time since boot gives the boot instant, plus timestampMs converts it to
        // wall time; example: now 1000000, elapsed 400000, timestampMs 399000 gives 999000.
        packet.timestamp = new Date((System.currentTimeMillis() - SystemClock.elapsedRealtime()) + timestampMs);
        if (subFrameType == 0) {
            // Signed bytes scale to about -2.02 to 2.0: 127 gives 2.0, -64 gives about -1.008.
            double accelX = ((double) buffer.get()) * 2.0d;
            double accelY = ((double) buffer.get()) * 2.0d;
            double accelZ = ((double) buffer.get()) * 2.0d;
            packet.accelerometer = new Vector3(accelX / 127.0d, accelY / 127.0d, accelZ / 127.0d);
            int prevMotionPackedData = buffer.get() & 255;
            // Top 2 bits pick the unit and low 6 bits the count; example 0x45 gives unit 1, count
            // 5, that is 5 minutes.
            packet.previousMotionDuration = decodeDuration((byte) ((prevMotionPackedData & 192) >> 6), prevMotionPackedData & 63, true);
            int rightNowPackedData = buffer.get() & 255;
            packet.motionDuration = decodeDuration((byte) ((rightNowPackedData & 192) >> 6), rightNowPackedData & 63, true);
            int systemByte1 = buffer.get() & 255;
            // Either of the two low bits marks motion.
            packet.motionState = (systemByte1 & 3) > 0;
            boolean[] gpio = new boolean[4];
            gpio[0] = (systemByte1 & 16) > 0;
            gpio[1] = (systemByte1 & 32) > 0;
            gpio[2] = (systemByte1 & 64) > 0;
            gpio[3] = (systemByte1 & 128) > 0;
            packet.gpio = gpio;
            if (packet.version == 1) {
                int systemByte2 = buffer.get() & 255;
                packet.firstStatusFlag = (systemByte2 & 1) > 0;
                packet.secondStatusFlag = (systemByte2 & 2) > 0;
            }
            double pushedInt = 0.0d;
            if (packet.version >= 2) {
                packet.firstStatusFlag = ((systemByte1 & 4) >> 2) > 0;
                packet.secondStatusFlag = ((systemByte1 & 8) >> 3) > 0;
                byte[] s = new byte[4];
                buffer.get(s);
                // Little-endian 32-bit value
                long pushedRawInt = (long) ((s[0] & 255) + ((s[1] & 255) << 8) + ((s[2] & 255) << 16) + ((s[3] & 255) << 24));
                // Dividing by 256 treats the low 8 bits as a fraction, so 256 becomes 1.0.
                pushedInt = pushedRawInt / 256.0d;
            }
            // Versions 0 and 1 record 0.0.
            packet.auxValue = Double.valueOf(pushedInt);
            state2.hasFrameB = true;
            return finishIfComplete(deviceId2, state2);
        } else if (subFrameType == 1) {
            // Dividing signed bytes by 128 gives -1.0 up to about 0.992.
            double magX = ((double) buffer.get()) / 128.0d;
            double magY = ((double) buffer.get()) / 128.0d;
            double magZ = ((double) buffer.get()) / 128.0d;
            packet.magnetometer = new Vector3(magX, magY, magZ);
            byte ambientLightData = buffer.get();
            // High nibble is a power-of-two exponent and low nibble a multiplier; example 0x35
            // gives 8 * 5 * 0.72 = 28.8.
            packet.ambientLight = Double.valueOf(Math.pow(2.0d, (ambientLightData & 240) >>> 4) * (ambientLightData & 15) * 0.72d);
            byte[] s2 = new byte[2];
            buffer.get(s2, 0, 2);
            short flags = (short) ((s2[0] & 255) + ((s2[1] & 255) << 8));
            // Low 14 bits hold uptime: 2 unit bits above a 12-bit count, decoded without the weeks
            // rule.
            int uptime = flags & 16383;
            packet.uptime = decodeDuration((byte) ((uptime & 12288) >> 12), uptime & 4095, false);
            // The top 2 bits of this little-endian word become the low 2 bits of the temperature
            // below.
            byte flagsChecksum = (byte) ((flags & 49152) >>> 14);
            byte temperatureMark1 = buffer.get();
            byte temperatureMark2 = buffer.get();
            // A signed 12-bit value in sixteenths of a degree, built from 2 bits of flags, 8 of
            // mark1 and 2 of mark2. Raw 400 gives 25.0, raw 3936 gives -10.0.
            packet.temperature = Double.valueOf((((flagsChecksum | ((temperatureMark1 & 255) << 2) | ((temperatureMark2 & 3) << 10)) << 20) >> 20) / 16.0d);
            // The six high bits of mark2 become the low bits, and the next byte is shifted up by
            // 6.
            packet.batteryVoltage = (short) (((temperatureMark2 & 252) >> 2) | ((buffer.get() & 255) << 6));
            if (packet.version > 0) {
                int inferredBatteryPercentage = buffer.get() & 255;
                // 255 marks an absent percentage and stores null.
                packet.batteryPercentage = inferredBatteryPercentage != 255 ? Integer.valueOf(inferredBatteryPercentage) : null;
            } else {
                // Version 0 has no percentage; this byte holds the two status flags instead.
                int inferredBatteryPercentage2 = buffer.get() & 255;
                packet.firstStatusFlag = (inferredBatteryPercentage2 & 1) > 0;
                packet.secondStatusFlag = (inferredBatteryPercentage2 & 2) > 0;
            }
            state2.hasFrameC = true;
            return finishIfComplete(deviceId2, state2);
        } else {
            return null;
        }
    }

    /**
     * Maps a 2-bit unit to seconds, minutes, hours or days and returns null for any other unit.
     * With includeWeeks, day counts switch to a week scale.
     */
    public TimeSpan decodeDuration(byte timeUnit, int value, boolean includeWeeks) {
        if (timeUnit == 0) {
            return new TimeSpan(TimeUnit.SECONDS, (long) value);
        }
        if (timeUnit == 1) {
            return new TimeSpan(TimeUnit.MINUTES, (long) value);
        }
        if (timeUnit == 2) {
            return new TimeSpan(TimeUnit.HOURS, (long) value);
        }
        if (timeUnit != 3) {
            return null;
        }
        if (!includeWeeks) {
            return new TimeSpan(TimeUnit.DAYS, (long) value);
        }
        // Values from 32 on count weeks
        if (value < 32) {
            return new TimeSpan(TimeUnit.DAYS, (long) value);
        }
        // For example, 40 is 8 weeks and becomes 56 days.
        return new TimeSpan(TimeUnit.DAYS, (long) ((value - 32) * 7));
    }

    /**
     * Returns the packet only once all three frame kinds have arrived for this key, then drops the
     * state so the next frames build a new packet. rssi and timestamp come from the latest type 2
     * frame, because identity frames never set them.
     */
    public TelemetryPacket finishIfComplete(DeviceId deviceId, ParseState state) {
        if (!state.hasFrameA || !state.hasFrameB || !state.hasFrameC) {
            return null;
        }
        this.partialFrames.remove(deviceId);
        // The identity frame is the only writer of deviceId and always sets it, so this check
        // passes whenever hasFrameA is true.
        Preconditions.checkNotNull(state.telemetry.deviceId);
        return state.telemetry;
    }

    /**
     * Collects one device's partial packet and records which frame kinds have contributed to it.
     */
    public static class ParseState {
        public boolean hasFrameA;
        public boolean hasFrameB;
        public boolean hasFrameC;
        public TelemetryPacket telemetry;

        public ParseState() {
            this.telemetry = new TelemetryPacket();
        }
    }
}
