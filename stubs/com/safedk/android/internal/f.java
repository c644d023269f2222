// Stand-in for SafeDK's per-connection network tracker (an ad-SDK monitoring service that can't be
// had here): logs when it is finished.
package com.safedk.android.internal;

import android.util.Log;

public class f {
    public f() {
    }

    /** Finishes this tracker. */
    public void a() {
        Log.d("f", "finished");
    }
}
