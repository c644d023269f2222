// Working replacement for fingerprintjs (not served here): creates a Fingerprinter for a context.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public final class FingerprinterFactory {
    private FingerprinterFactory() {}

    public static Fingerprinter create(Context context) {
        return new Fingerprinter(context);
    }
}
