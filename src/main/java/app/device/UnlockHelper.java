/*
 * Turns a device ID and a millisecond timestamp into an upper-case hex unlock code and back.
 * Additive character checksums tie each code to one device and catch altered codes.
 * encodeUnlockCode and decodeUnlockTimestamp add and subtract the same offset, the value of the
 * ID's last 14 hex digits, so a code only decodes to its timestamp against the same ID. checksum
 * serves both.
 */
package app.device;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.util.Locale;

public abstract class UnlockHelper {

    // Code layout: hex(last 14 hex digits of deviceID + timestamp) + checksum(deviceID) + checksum(all preceding chars)
    public static final String encodeUnlockCode(String deviceID, long timestamp) {
        Intrinsics.checkNotNullParameter(deviceID, "deviceID");
        // Throws NumberFormatException if the last 14 characters are not hex. Example: an ID
        // ending in 00000000000010 gives 16, so timestamp 1000 encodes as 1016, written 3F8.
        long deviceVal = Long.parseLong(StringsKt.takeLast(deviceID, 14), CharsKt.checkRadix(16));
        String hexString = Long.toString(deviceVal + timestamp, CharsKt.checkRadix(16)).toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(hexString, "toUpperCase(...)");
        String hexPlusChecksum = hexString + checksum(deviceID);
        String result = hexPlusChecksum + checksum(hexPlusChecksum);
        Log.d("UnlockHelper", "Timestamp: " + timestamp + " converted to unlock code");
        return result;
    }

    public static final long decodeUnlockTimestamp(String deviceID, String unlockCode) {
        Intrinsics.checkNotNullParameter(deviceID, "deviceID");
        Intrinsics.checkNotNullParameter(unlockCode, "unlockCode");
        // Decoding assumes each checksum is exactly three characters. Lower-case input fails here,
        // because checksum sums character codes and emits upper-case hex.
        String encoded = StringsKt.dropLast(unlockCode, 3);
        String keyChecksum = StringsKt.takeLast(unlockCode, 3);
        String compChecksum = checksum(encoded);
        if (!Intrinsics.areEqual(keyChecksum, compChecksum)) {
            Log.d("UnlockHelper", "Wrong Key Checksum, " + keyChecksum + ", " + compChecksum);
            return 0L;
        }
        String deviceIDChecksum = StringsKt.takeLast(encoded, 3);
        String compDeviceIDChecksum = checksum(deviceID);
        if (!Intrinsics.areEqual(compDeviceIDChecksum, deviceIDChecksum)) {
            Log.d("UnlockHelper", "Wrong DeviceID Checksum, " + deviceIDChecksum + ", " + compChecksum);
            return 0L;
        }
        String encodedTimestamp = StringsKt.dropLast(encoded, 3);
        long deviceVal = Long.parseLong(StringsKt.takeLast(deviceID, 14), CharsKt.checkRadix(16));
        // Long.parseLong accepts either letter case, but only a code that passed both checks
        // reaches this parse.
        long timestamp = Long.parseLong(encodedTimestamp, CharsKt.checkRadix(16));

        timestamp -= deviceVal;
        Log.d("UnlockHelper", "Code to timestamp: " + timestamp);
        // Timestamps before this cutoff are rejected
        if (timestamp < 1638278017000L) {
            return 0L;
        }
        return timestamp;
    }

    // Sum of the characters, cut to 12 bits, as upper-case hex
    public static final String checksum(String hexString) {
        Intrinsics.checkNotNullParameter(hexString, "hexString");
        int value = 0;
        for (int i = 0; i < hexString.length(); i++) {
            char c = hexString.charAt(i);
            value += (int) c;
        }
        // Example: FFFF sums to 4 × 70 = 280 = 0x118, giving 118. No leading zeros are added, so a
        // sum below 0x100 gives fewer than three digits.
        int restValue = value & 0xFFF;
        String hexRest = Integer.toString(restValue, CharsKt.checkRadix(16)).toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(hexRest, "toUpperCase(...)");
        return hexRest;
    }
}
