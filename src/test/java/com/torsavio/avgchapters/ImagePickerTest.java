/*
 * Drives ImagePicker.openCamera and openPhoto through the activity results Robolectric records.
 * Each call starts a camera or album intent for result, and the test answers it with
 * receiveResult. With crop on, ImagePicker then starts uCrop's UCropActivity on the picture. With
 * crop off, it turns the picture by its EXIF orientation and shrinks it into the width and height
 * box. As the crop intent's extras show, the arguments are aspect x, aspect y, maximum width,
 * maximum height and the crop flag. A final path reaches the game as two OnImageBack messages, to
 * UIImageSelectDlg and then UIHeadSelectDlg.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.torsavio.avgchapters.imageUtils.CropUtils;
import com.torsavio.avgchapters.imageUtils.FileUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Test
    public void cameraAndAlbumGoThroughUCropAndItsOutputReachesTheGame() throws Exception {
        Activity activity = GameHost.start();
        // Aspect 3:4, at most 300 by 400, with crop.
        ImagePicker.openCamera(3, 4, 300, 400, true);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera target is a content uri under the app's FileProvider authority rather than a
        // file uri, so another app can write to it.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals(MyApplication.getAppUriForFile(), photo.getAuthority());

        // ImagePicker keeps the target file in its static field file. Writing a JPEG there plays
        // the camera app's part before the result comes back.
        writeJpeg(ReflectionHelpers.getStaticField(ImagePicker.class, "file"), 300, 400, 0);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request reuses the camera uri as input and carries the limits given to
        // openCamera: maximum width 300 and aspect y 4.
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(300, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(4f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        // uCrop's screen opens from that very intent and shows the photo; its cropping runs in a native library.
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ImageView shown = (ImageView) screen.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        // Polls up to 100 times, 20 ms apart, for about two seconds in all. The drawable appears
        // only after the background decode finishes and the looper runs its posted result.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(20); // uCrop decodes the photo on an AsyncTask thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shown.getDrawable());
        // The crop screen is still open after loading the photo.
        assertFalse(screen.isFinishing());

        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // uCrop's own output file is not produced here, so it is written by hand. The result
        // intent then hands back the output uri the way uCrop does.
        writeJpeg(new File(cropped.getPath()), 300, 400, 0);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The game receives the cropped file's path, first for the image dialog and then for the
        // head dialog.
        assertEquals(List.of("UIImageSelectDlg.OnImageBack(" + cropped.getPath() + ")",
                "UIHeadSelectDlg.OnImageBack(" + cropped.getPath() + ")"), imageBacks());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        // Aspect 1:1, at most 100 by 100. The album intent is ACTION_PICK for any image type, and
        // the picked uri goes straight to uCrop as input.
        ImagePicker.openPhoto(1, 1, 100, 100, true);
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void withoutCropThePickedPictureIsTurnedShrunkIntoTheBoxAndSaved() throws Exception {
        // The scale is the smaller of the two box ratios. For 150x90 into 100x200, min(100/150,
        // 200/90) is 0.667, giving 100x60. Turned upright, 300x90 becomes 90x300, and min(100/90,
        // 200/300) is 0.667, giving 60x200.
        Activity activity = GameHost.start();
        // Wider than a box that is taller than wide: the width limit must win (it used to come back 150 wide).
        assertEquals("100x60", sizeOf(pickFromAlbum(activity, 150, 90, 0, 100, 200)));
        // EXIF asks for a quarter turn: 300x90 stands up as 90x300, then fits 200 high.
        assertEquals("60x200", sizeOf(pickFromAlbum(activity, 300, 90, ExifInterface.ORIENTATION_ROTATE_90, 100, 200)));
        // Smaller than the box: kept as it is.
        assertEquals("80x50", sizeOf(pickFromAlbum(activity, 80, 50, 0, 100, 200)));
        // A provider with no file path column (here the app's own FileProvider): read through its uri.
        File shared = new File(FileUtil.getCachePath(activity), "shared.jpg");
        // The file sits in the app's cache folder so that FileProvider.getUriForFile can map it to
        // a content uri.
        writeJpeg(shared, 150, 90, 0);
        assertEquals("100x60", sizeOf(pick(activity, FileProvider.getUriForFile(activity, MyApplication.getAppUriForFile(), shared), 100, 200)));
    }

    @Test
    public void cameraWithoutCropSendsTheShrunkPhotoFromTheAppCache() throws Exception {
        Activity activity = GameHost.start();
        // Crop off, with a box 100 wide and 200 high.
        ImagePicker.openCamera(1, 1, 100, 200, false);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera app writes the photo to the file behind EXTRA_OUTPUT; MediaStore won't index it.
        writeJpeg(ReflectionHelpers.getStaticField(ImagePicker.class, "file"), 150, 90, 0);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The 150x90 photo comes back as 100x60, the same rule the album path uses.
        assertEquals("100x60", sizeOf(lastImageBack()));
    }

    @Test
    public void cancelledCameraSendsNothing() {
        Activity activity = GameHost.start();
        // Counts the earlier messages so that only messages from this test are compared.
        int before = imageBacks().size();
        ImagePicker.openCamera(1, 1, 100, 100, false);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        ImagePicker.openCamera(1, 1, 100, 100, true);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // Cancelling in both modes starts no crop activity and sends no OnImageBack.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(before, imageBacks().size());
    }

    /** Puts a JPEG into the device's gallery, picks it from the album without crop, returns the path sent back. */
    private static String pickFromAlbum(Activity activity, int w, int h, int orientation, int outw, int outh) throws Exception {
        // Inserting the MediaStore row creates the entry. CropUtils.getPath then resolves it to
        // the file path the picker will read, so the JPEG is written to that path after its folder
        // is made.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        Uri picture = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file = new File(CropUtils.getPath(activity, picture));
        file.getParentFile().mkdirs();
        writeJpeg(file, w, h, orientation);
        return pick(activity, picture, outw, outh);
    }

    /**
     * Opens the album without crop, answers with the given uri, and returns the path that
     * lastImageBack checks.
     */
    private static String pick(Activity activity, Uri picture, int outw, int outh) {
        ImagePicker.openPhoto(1, 1, outw, outh, false);
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return lastImageBack();
    }

    /**
     * Writes a blank ARGB bitmap at JPEG quality 90. Orientation is added only as an EXIF tag on
     * the stored pixels, and 0 means no tag is written.
     */
    private static void writeJpeg(File file, int w, int h, int orientation) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
    }

    /**
     * Decodes only the header bounds, not the pixels, and formats them as "WIDTHxHEIGHT".
     */
    private static String sizeOf(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth + "x" + o.outHeight;
    }

    /**
     * Matches OnImageBack for any receiving object, so both dialogs' messages are kept in their
     * sent order.
     */
    private static List<String> imageBacks() {
        List<String> backs = new ArrayList<>();
        for (String m : GameHost.unityMessages()) {
            if (m.contains(".OnImageBack(")) backs.add(m);
        }
        return backs;
    }

    /** The path of the last OnImageBack, checked to have gone to both dialogs. */
    private static String lastImageBack() {
        List<String> backs = imageBacks();
        String head = backs.get(backs.size() - 1);
        // The path is everything between the first "(" and the last character.
        String path = head.substring(head.indexOf('(') + 1, head.length() - 1);
        assertEquals(List.of("UIImageSelectDlg.OnImageBack(" + path + ")", "UIHeadSelectDlg.OnImageBack(" + path + ")"),
                backs.subList(backs.size() - 2, backs.size()));
        return path;
    }
}
