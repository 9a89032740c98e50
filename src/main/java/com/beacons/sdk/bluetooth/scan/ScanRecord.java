package com.beacons.sdk.bluetooth.scan;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The advertising data of one BLE advertisement, split into its AD structures: service data by
 * service UUID and manufacturer data by company id.
 */
public class ScanRecord {

  /** AD types of the structures that are kept. */
  public static final int TYPE_SERVICE_DATA_16_BIT = 0x16;
  public static final int TYPE_SERVICE_DATA_32_BIT = 0x20;
  public static final int TYPE_SERVICE_DATA_128_BIT = 0x21;
  public static final int TYPE_MANUFACTURER_DATA = 0xFF;

  /** The Bluetooth base UUID, into which 16- and 32-bit UUIDs are placed. */
  public static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");

  public final Map<ParcelUuid, byte[]> serviceData = new HashMap<>();

  /** Keyed by the 16-bit company identifier; the values leave the identifier out. */
  public final Map<Integer, byte[]> manufacturerData = new HashMap<>();

  public byte[] getServiceData(ParcelUuid serviceUuid) {
    return serviceData.get(serviceUuid);
  }

  /**
   * Parses the length-type-value structures of an advertisement. Parsing stops at a zero length
   * (the padding after the last structure) or at a structure that runs past the end. Null input
   * gives null.
   */
  public static ScanRecord parse(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    ScanRecord record = new ScanRecord();
    int pos = 0;
    while (pos < bytes.length) {
      int length = bytes[pos] & 255;
      if (length == 0 || pos + 1 + length > bytes.length) {
        break;
      }
      int type = bytes[pos + 1] & 255;
      int start = pos + 2;
      int end = pos + 1 + length;
      switch (type) {
        case TYPE_SERVICE_DATA_16_BIT:
          record.putServiceData(bytes, start, end, 2);
          break;
        case TYPE_SERVICE_DATA_32_BIT:
          record.putServiceData(bytes, start, end, 4);
          break;
        case TYPE_SERVICE_DATA_128_BIT:
          record.putServiceData(bytes, start, end, 16);
          break;
        case TYPE_MANUFACTURER_DATA:
          if (end - start >= 2) {
            int companyId = (bytes[start] & 255) | ((bytes[start + 1] & 255) << 8);
            record.manufacturerData.put(companyId, Arrays.copyOfRange(bytes, start + 2, end));
          }
          break;
        default:
          break;
      }
      pos = end;
    }
    return record;
  }

  /** The UUID comes first, little-endian, and the data follows it. */
  public final void putServiceData(byte[] bytes, int start, int end, int uuidLength) {
    if (end - start < uuidLength) {
      return;
    }
    UUID uuid;
    if (uuidLength == 16) {
      byte[] reversed = new byte[16];
      for (int i = 0; i < 16; i++) {
        reversed[i] = bytes[start + 15 - i];
      }
      ByteBuffer buffer = ByteBuffer.wrap(reversed);
      uuid = new UUID(buffer.getLong(), buffer.getLong());
    } else {
      long shortUuid = uuidLength == 2
          ? ByteBuffer.wrap(bytes, start, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFFL
          : ByteBuffer.wrap(bytes, start, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
      uuid = new UUID(BASE_UUID.getMostSignificantBits() + (shortUuid << 32),
          BASE_UUID.getLeastSignificantBits());
    }
    serviceData.put(new ParcelUuid(uuid), Arrays.copyOfRange(bytes, start + uuidLength, end));
  }
}
