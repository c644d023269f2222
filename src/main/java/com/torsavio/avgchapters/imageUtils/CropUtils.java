package com.torsavio.avgchapters.imageUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CropUtils {
    /**
     * The file path behind a picked image: a file uri's own path, or the media DATA column of a
     * content uri; null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri already holds the path; no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Providers without a DATA column or without rows give null, not an error.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor fails moveToFirst, and a missing column gives -1; both leave path
            // null.
            if (cursor.moveToFirst() && column >= 0) {
                path = cursor.getString(column);
            }
            // Closed on the found and the not-found path alike.
            cursor.close();
        }
        return path;
    }
}
