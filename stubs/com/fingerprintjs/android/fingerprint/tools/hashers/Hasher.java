// Working replacement for fingerprintjs (not served here): hashes the text of device signals.
package com.fingerprintjs.android.fingerprint.tools.hashers;

public interface Hasher {
    String hash(String data);
}
