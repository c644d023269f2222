// Working replacement for fingerprintjs (not served here): the device id (the Android id read from the device).
package com.fingerprintjs.android.fingerprint;

/**
 * Holds only deviceId; the library's result also carries gsfId, androidId and mediaDrmId.
 */
public final class DeviceIdResult {
    private final String deviceId;

    public DeviceIdResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
