package com.torsavio.avgchapters.imageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains why a permission is needed and offers the app's settings page to grant it.
 */
public class DialogPermission {
    /**
     * The dialog shows as soon as this is constructed. Cancel only dismisses it.
     */
    public DialogPermission(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
