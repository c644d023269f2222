// Working replacement for fingerprintjs (not served here): computes a device fingerprint and device id from signals read from the device, synchronously.
package com.fingerprintjs.android.fingerprint;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.fingerprintjs.android.fingerprint.signal_providers.StabilityLevel;
import com.fingerprintjs.android.fingerprint.tools.hashers.Hasher;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Fingerprinter {

    /** Fingerprint algorithm versions (all compute the same signals here). */
    public enum Version { V_1, V_2, V_3, V_4, V_5 }

    private final Context context;

    Fingerprinter(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
    }

    /** Computes hasher.hash(device signals) and hands it to the listener before returning. */
    public void getFingerprint(Version version, StabilityLevel stabilityLevel, Hasher hasher,
                               Function1<String, Unit> listener) {
        // Version is ignored here, and a null stability level becomes STABLE. The fingerprintjs
        // library picks signals by version and calls the listener later from a background thread.
        String text = signalsText(stabilityLevel == null ? StabilityLevel.STABLE : stabilityLevel);
        String fingerprint = hasher.hash(text);
        listener.invoke(fingerprint);
    }

    /** Hands the Android id to the listener before returning. */
    public void getDeviceId(Version version, Function1<DeviceIdResult, Unit> listener) {
        // Only the Android id is given here, while the library can also base the id on other
        // device sources.
        listener.invoke(new DeviceIdResult(androidId()));
    }

    private String signalsText(StabilityLevel level) {
        StringBuilder sb = new StringBuilder();
        append(sb, "manufacturer", Build.MANUFACTURER);
        append(sb, "model", Build.MODEL);
        append(sb, "brand", Build.BRAND);
        append(sb, "device", Build.DEVICE);
        append(sb, "board", Build.BOARD);
        append(sb, "hardware", Build.HARDWARE);
        append(sb, "androidId", androidId());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        append(sb, "screen", dm == null ? "" : dm.widthPixels + "x" + dm.heightPixels + "," + dm.densityDpi);
        if (level != StabilityLevel.STABLE) {
            append(sb, "fingerprint", Build.FINGERPRINT);
            append(sb, "locale", Locale.getDefault().toString());
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        sb.append(name).append('=').append(value == null ? "" : value).append(';');
    }

    private String androidId() {
        ContentResolver resolver = context.getContentResolver();
        String id = resolver == null ? null : Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
