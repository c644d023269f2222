// Stand-in for Google Play services' GooglePlayServicesRepairableException (a service that can't be had here).
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
    private static final long serialVersionUID = 1L;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        // Drops the intent, unlike the library.
        super(msg + " (status " + connectionStatusCode + ")");
    }
}
