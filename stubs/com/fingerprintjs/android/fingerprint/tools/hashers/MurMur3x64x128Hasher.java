// Working replacement for fingerprintjs (not served here): MurmurHash3 x64 128-bit hasher (hex), via Guava.
package com.fingerprintjs.android.fingerprint.tools.hashers;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public final class MurMur3x64x128Hasher implements Hasher {
    @Override
    public String hash(String data) {
        return Hashing.murmur3_128().hashString(data, StandardCharsets.UTF_8).toString();
    }
}
