// Working replacement for fingerprintjs (not served here): how stable the signals used for the fingerprint must be.
package com.fingerprintjs.android.fingerprint.signal_providers;

public enum StabilityLevel { STABLE, OPTIMAL, UNIQUE }
