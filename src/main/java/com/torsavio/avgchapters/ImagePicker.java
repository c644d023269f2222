/*
 * Lets the Unity side take a photo or pick one from the album, optionally crop it, and get back
 * the path of a resized copy. An open call stores the ratio, output size and crop flag in static
 * fields, prepares a cache file through resetUri and starts an activity. The host activity must
 * forward its results to onActivityResult, which hands the picture either to uCrop or to
 * uploadAvatarFromPhoto. That method rotates, shrinks and saves the bitmap, and onImageSaved sends
 * the path to Unity. All state is static and shared, so each open call overwrites what the
 * previous one stored, and init must run before any other call.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torsavio.avgchapters.imageUtils.CropUtils;
import com.torsavio.avgchapters.imageUtils.DialogPermission;
import com.torsavio.avgchapters.imageUtils.FileUtil;
import com.torsavio.avgchapters.imageUtils.SharedPreferenceMark;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;

public class ImagePicker {

    private static final int REQUEST_CODE_TAKE_PHOTO = 0x01; // 拍照
    private static final int REQUEST_CODE_ALBUM = 0x02; // 相册
    private static final int REQUEST_CODE_CROP_PHOTO = 0x03; // 裁剪

    /**
     * Set only by init; nearly every method reads it for content resolvers, toasts and starting
     * activities.
     */
    private static Activity _activity;
    /**
     * Camera output target built by resetUri; the camera result branch crops this URI, not the
     * returned intent.
     */
    private static Uri uri;
    /**
     * Output size and aspect ratio default to 100x100 and 1:1 until an open call replaces them.
     */
    private static int _outw = 100, _outh = 100, _sw = 1, _sh = 1;
    /**
     * Only logged in startPhotoZoom.
     */
    private static String _type= "1"; // 裁剪类型
    /**
     * The picture uploadAvatarFromPhoto reads. resetUri replaces it with a new cache file, and the
     * album branch may point it at the picked picture's own path.
     */
    private static File file;

    /**
     * Kept across calls: the four-argument open methods leave it as the last call set it.
     */
    private static boolean _isNeedCrop = true;


    public static void init(Activity act) {
        _activity = act;
    }

    /**
     * The name has one-second resolution, so two calls within the same second reuse the same file.
     */
    public static void resetUri() {
        // 用当前时间生成文件名
        String fileName = "temp" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".jpg";
        file = new File(FileUtil.getCachePath(_activity), fileName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) //android 7.0以下
        {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(_activity.getApplicationContext(), MyApplication.getAppUriForFile(), file);
        }
    }

    /**
     * Maps a filesystem path to a MediaStore content URI: an existing row is reused by _ID, an
     * existing file is inserted and a media scan requested, and a missing file gives null.
     */
    public static Uri getImageContentUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // The cursor is closed on every branch before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(filePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                Uri insertedUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                return insertedUri;
            } else {
                return null;
            }
        }
    }

    /**
     * Decodes the full-size picture through a read-only descriptor; any exception, including a URI
     * that cannot be opened, gives null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The camera writes its full-size picture to the URI from resetUri via EXTRA_OUTPUT; the
     * read-grant flag lets it use the FileProvider URI on newer systems.
     */
    public static void openCamera(int sw, int sh, int outw, int outh, boolean isNeedCrop) {
        _sw = sw;
        _sh = sh;
        _outw = outw;
        _outh = outh;
        _isNeedCrop = isNeedCrop;
        MarsLog.i("dev --------------->  java openCamera sw:" + _sw);
        MarsLog.i("dev --------------->  java openCamera sh:" + _sh);
        MarsLog.i("dev --------------->  java openCamera outw:" + _outw);
        MarsLog.i("dev --------------->  java openCamera outh:" + _outh);
        // Must run before the intent is built, since EXTRA_OUTPUT takes the fresh uri.
        resetUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        safedk_Activity_startActivityForResult(_activity, intent, REQUEST_CODE_TAKE_PHOTO);
    }

    public static void openCamera(int sw, int sh, int outw, int outh) {
        _sw = sw;
        _sh = sh;
        _outw = outw;
        _outh = outh;
        MarsLog.i("dev --------------->  java openCamera sw:" + _sw);
        MarsLog.i("dev --------------->  java openCamera sh:" + _sh);
        MarsLog.i("dev --------------->  java openCamera outw:" + _outw);
        MarsLog.i("dev --------------->  java openCamera outh:" + _outh);
        resetUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        safedk_Activity_startActivityForResult(_activity, intent, REQUEST_CODE_TAKE_PHOTO);
    }

    // 打开相册
    public static void openPhoto(int sw, int sh, int outw, int outh, boolean isNeedCrop) {
        _sw = sw;
        _sh = sh;
        _outw = outw;
        _outh = outh;
        _isNeedCrop = isNeedCrop;
        MarsLog.i("dev --------------->  java openPhoto sw:" + _sw);
        MarsLog.i("dev --------------->  java openPhoto sh:" + _sh);
        MarsLog.i("dev --------------->  java openPhoto outw:" + _outw);
        MarsLog.i("dev --------------->  java openPhoto outh:" + _outh);
        // The cache file made here is the copy target when a picked picture has no readable path.
        resetUri();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        safedk_Activity_startActivityForResult(_activity, intent, REQUEST_CODE_ALBUM);
    }

    public static void openPhoto(int sw, int sh, int outw, int outh) {
        _sw = sw;
        _sh = sh;
        _outw = outw;
        _outh = outh;
        MarsLog.i("dev --------------->  java openPhoto sw:" + _sw);
        MarsLog.i("dev --------------->  java openPhoto sh:" + _sh);
        MarsLog.i("dev --------------->  java openPhoto outw:" + _outw);
        MarsLog.i("dev --------------->  java openPhoto outh:" + _outh);
        resetUri();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        safedk_Activity_startActivityForResult(_activity, intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Routes every result back by request code. The album and camera results go to cropping or
     * straight to loading, depending on _isNeedCrop from the last open call. A cancelled result is
     * dropped and a uCrop error only logged, with no callback to Unity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) throws URISyntaxException {
        // RESULT_ERROR is let through so a failed uCrop run reaches the last branch and gets
        // logged.
        if (resultCode != Activity.RESULT_OK && resultCode != UCrop.RESULT_ERROR) {
            return;
        }
        if (requestCode == REQUEST_CODE_ALBUM && null != data) {
            Uri newUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) //android 7.0以下
            {

                newUri = Uri.parse("file:///" + CropUtils.getPath(_activity, data.getData()));
            } else {
                newUri = data.getData();
            }
            if (null != newUri) {
                if (_isNeedCrop) {
                    MarsLog.i("dev --------------->  checkToChooseCrop:从相册获取图片");
                    ImagePicker.checkToChooseCropPhoto(newUri);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {   //android 7.0以下
                        MarsLog.i("dev new File(new URI(newUri.toString()))");
                        file = new File(new URI(newUri.toString()));
                    } else {
                        MarsLog.i("dev new File(new URI(newUri.toString()))111");
                        // On API 24 and later the path is read from the DATA column of the picked
                        // content URI; a provider without one has its picture copied into the cache
                        // file that resetUri set.
                        String path = getImagePath(newUri, null);
                        if (null != path) {
                            file = new File(path);
                        } else {
                            copyToFile(newUri, file);
                        }
                    }
                    MarsLog.i("dev------------------------- uploadAvatarFromPhoto ,从相册里拿到图片后");
                    ImagePicker.uploadAvatarFromPhoto();
                }
            } else {
                Toast.makeText(_activity, "没有得到相册图片", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {     // 对拍照照片进行裁剪
            if (_isNeedCrop) {
                MarsLog.i("dev --------------->   checkToChooseCrop:照相裁剪后获取图片");
                checkToChooseCropPhoto(ImagePicker.uri);//调用第三方库裁剪
            } else {
                MarsLog.i("dev --------------->   checkToChooseCrop:照相后获取图片");
                ImagePicker.uploadAvatarFromPhoto();
            }
        } else if (requestCode == REQUEST_CODE_CROP_PHOTO) {//原生的裁剪
            MarsLog.i("dev------------------------- uploadAvatarFromPhoto ,裁剪后拿到图片");
            ImagePicker.uploadAvatarFromPhoto();
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {//使用开源库的裁剪
            MarsLog.i("dev------------------------- 使用第三方裁剪后完成后的回调");
            // The output is the file URI of temp_crop.jpg, so getPath gives a filesystem path
            // Unity can open.
            final Uri resultUri = UCrop.getOutput(data);
            if (null != resultUri) {
                onImageSaved(resultUri.getPath());
            } else {
                MarsLog.i("dev------------------------- 使用第三方裁剪后完成后,返回的文件地址有问题");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (null != cropError) {
                MarsLog.i("dev---------------- 使用第三方裁剪后异常: " + cropError.getMessage());
            }
        }
    }

    /**
     * Loads file, corrects its rotation, shrinks it to _outw by _outh, saves it and reports the
     * new path to Unity; an undecodable picture is reported as an empty string.
     */
    private static void uploadAvatarFromPhoto() {
        MarsLog.i("dev uploadAvatarFromPhoto111");
        MarsLog.i("dev------------------------- " + file.getPath());
        //读取照片的旋转角度，用于旋转照片到正确的角度
        int degree = FileUtil.readPictureDegree(file.getPath());

        if (file.exists()) {
            MarsLog.i("dev ---------------- true");
        }

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // The MediaStore route is tried first. Decoding straight from the path is the fallback
        // when that gives null or fails (MediaStore refuses to index a file in the app's cache).
        try {
            bitmap = getBitmapFromUri(_activity, getImageContentUri(_activity, file.getPath()));
        } catch (Exception e) {
            MarsLog.i("dev --------------------------------- " + e.toString());
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }
        if (bitmap == null) {
            onImageSaved("");
            return;
        }
        if (degree != 0) {
            MarsLog.i("dev degree");
            bitmap = FileUtil.toturn(bitmap, degree);
        }


        if (bitmap == null) {
            MarsLog.i("dev bitmap is null");
        }
        // Keeps the aspect ratio and never enlarges; see scaleToFit.
        Bitmap endBit = scaleToFit(bitmap, _outw, _outh);

        if (endBit == null) {
            MarsLog.i("dev endBit is null");
        }

        onImageSaved(FileUtil.writeFileByBitmap2(_activity, endBit).getPath());
    }

    /**
     * Picks the smaller shrink factor needed for both sides. Example: 400x300 into 100x100 first
     * takes 100/300, which leaves width 133, so it switches to 100/400 and gives 100x75. A bitmap
     * already within bounds is returned unchanged.
     */
    private static Bitmap scaleToFit(Bitmap bitmap, int outw, int outh) {
        MarsLog.i("dev uploadAvatarFromPhoto222");

        if (bitmap == null) {
            MarsLog.i("dev bitmap is null");
        }

        float realHeight = bitmap.getHeight();
        float realWidth = bitmap.getWidth();
        if (realWidth <= outw && realHeight <= outh) {
            MarsLog.i("dev realWidth<=outw && realHeight<=outh");
            return bitmap;
        }
        float scale = 1;
        if (realHeight > outh) {
            MarsLog.i("dev realHeight>outh");
            scale = outh / realHeight;
        }
        if (realWidth * scale > outw) {
            MarsLog.i("dev realWidth*scale>outw");
            scale = outw / realWidth;
        }
        MarsLog.i("dev createScaledBitmap");
        return Bitmap.createScaledBitmap(bitmap, (int) (realWidth * scale), (int) (realHeight * scale), true);
    }

    // 获取文件路径
    private static String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = _activity.getContentResolver().query(uri, null, selection, null, null);
        if (null != cursor) {
            //判断cursor是否为空
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column >= 0) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Copies in 8 KB chunks and closes both streams; an IOException is only printed, so the target
     * may be partial or empty.
     */
    private static void copyToFile(Uri uri, File target) {
        try (InputStream in = _activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 原生裁剪
    public static void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        MarsLog.i("dev --------------->startPhotoZoom:" + _type);
        intent.putExtra("aspectX", ImagePicker._sw);// 输出框的比例
        intent.putExtra("aspectY", ImagePicker._sh);
        intent.putExtra("outputX", ImagePicker._outw);// 输出的大小
        intent.putExtra("outputY", ImagePicker._outh);

        // Without a prior resetUri, a timestamped cache file is made here so EXTRA_OUTPUT has a
        // target.
        if (file == null) {
            String fileName = "temp" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".jpg";
            file = new File(FileUtil.getCachePath(_activity), fileName);
        }
        Uri newUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        safedk_Activity_startActivityForResult(_activity, intent, REQUEST_CODE_CROP_PHOTO);
    }

    // 当调用摄像机功能，询问用户是否允许访问摄像机时触发
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.openCamera(ImagePicker._sw, ImagePicker._sh, ImagePicker._outw, ImagePicker._outh, true);
        } else {
            if (!SharedPreferenceMark.getHasShowCamera()) {
                SharedPreferenceMark.setHasShowCamera(true);
                new DialogPermission(_activity, "关闭摄像头权限影响功能");
            } else {
                Toast.makeText(_activity, "未获取摄像头权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both dialogs get the same path, so whichever of them is listening receives it.
     */
    public static void onImageSaved(String url) {//通知unity端文件地址
        UnityPlayer.UnitySendMessage("UIImageSelectDlg", "OnImageBack", url);
        UnityPlayer.UnitySendMessage("UIHeadSelectDlg", "OnImageBack", url);
    }

    // 使用开源库裁剪
    private static void checkToChooseCropPhoto(Uri url) {
        cropPhoto(url);
    }

    /**
     * The fixed name means every crop overwrites the previous result. The output is capped at
     * _outw by _outh, and the result comes back to onActivityResult as UCrop.REQUEST_CROP.
     */
    private static void cropPhoto(Uri url) {
        if (_activity == null || url == null) {
            MarsLog.i("activity或者传入的参数url为空，无法使用第三方");
            return;
        }
        String fileName = "temp_crop.jpg";
        File crop_file = new File(FileUtil.getCachePath(_activity), fileName);
        MarsLog.i("第三方裁剪图片,保存的路径是:" + Uri.fromFile(crop_file).getPath());
        UCrop.Options options = new UCrop.Options();
        //设置允许自由调整裁剪框
        options.setFreeStyleCropEnabled(true);
        //设置不用显示底部控制栏目
        options.setHideBottomControls(true);

        UCrop.of(url, Uri.fromFile(crop_file))
                .withOptions(options)
                .withMaxResultSize(_outw, _outh)
                .withAspectRatio(_sw, _sh)
                .start(_activity);
    }

    /**
     * Logs through the SafeDK logger, then starts the activity; a null intent is skipped silently.
     */
    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }


}
