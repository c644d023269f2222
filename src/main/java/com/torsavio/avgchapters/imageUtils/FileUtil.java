package com.torsavio.avgchapters.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * The app's external cache folder, or its internal one when there is no external storage.
     */
    public static String getCachePath(Context context) {
        // Null when external storage is unavailable; the internal cache then always exists.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The clockwise turn, in degrees, that the picture's EXIF orientation asks for; 0 when it has
     * none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also land here and give 0; only pure turns are reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Turns clockwise by the given degrees. The result is re-fitted, so 90 or 270 swaps the sides:
     * 400x300 becomes 300x400.
     */
    public static Bitmap toturn(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG in the cache folder and returns the file.
     */
    public static File writeFileByBitmap2(Context context, Bitmap bitmap) {
        // The millisecond timestamp makes each save a new file name.
        File file = new File(getCachePath(context), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write error is only printed; the file is returned either way.
            e.printStackTrace();
        }
        return file;
    }
}
