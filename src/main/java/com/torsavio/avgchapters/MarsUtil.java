/*
 * Bridges a Unity game and the Android platform through static helpers that Unity calls by name
 * and that answer back through UnityPlayer.UnitySendMessage. init must run first with an Activity,
 * because most methods read mContext, many cast it to Activity, and the asset copies use the
 * executor that init creates. A soft-keyboard listener registered in init records the keyboard
 * height and passes show and hide events to the shared edit dialog and to the Unity object
 * "UIOther". Other groups of methods read device and memory information, show the input dialog or
 * a web layer, fade out the splash view, store a messaging token in preferences, and copy bundled
 * assets into storage on background threads.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.torsavio.escape.R;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All state is static and shared by every caller, so there is one edit dialog, one web layer and
 * one set of cached memory and keyboard values per process.
 */
public class MarsUtil {
    /**
     * Set only by init; because many methods cast it to Activity, it must be an Activity and not
     * an application context.
     */
    static Context mContext;
    /**
     * Holds the layer most recently created by ShowWebView; HandleWebViewActivityResult forwards
     * activity results to it.
     */
    static GWebLayer mWebviewLayer;
    /**
     * Created in init; every CopyFielFromStreamingAssets call submits its copy here, so copying
     * before init throws a NullPointerException.
     */
    static  ExecutorService executorService;

    /**
     * Calling init again replaces the context and creates a new thread pool, and it registers the
     * keyboard listener a second time.
     */
    public static void init(Context context){
        mContext = context;
        executorService = Executors.newCachedThreadPool();
        // Both callbacks update the cached keyboard height first, then forward to the dialog and
        // to Unity only while a dialog exists.
        SoftKeyBoardListener.setListener((Activity)mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                Log.d("1","SHOW键盘显示 高度"+height);
                mKeyBoradHeight = height;
                if(mGEditBox!=null) {
                    mGEditBox.onKeyBoradShow(height);

                    // A dialog without its own input box reports the fixed value "320" to Unity
                    // instead of the measured keyboard height.
                    if(mGEditBox.noInputBox) {
                    UnityPlayer.UnitySendMessage("UIOther", "OnKeyBoardShow", "320");
                    }else{
                        UnityPlayer.UnitySendMessage("UIOther", "OnKeyBoardShow", height+"");
                    }

                }
            }

            @Override
            public void keyBoardHide(final int height) {
                Log.d("1","Hide键盘显示 高度"+height);
                // Reset to 0 even when no dialog exists, so getKeyBoardHeight reports 0 whenever
                // the keyboard is hidden.
                mKeyBoradHeight = 0;
                if(mGEditBox!=null) {
                    mGEditBox.onKeyBoradHide(height);
                    UnityPlayer.UnitySendMessage("UIOther", "OnKeyBoardHide", height+"");
                }
            }

        });
    }


    /**
     * Prepends "org.cocos2dx.lua." to the given name, so "Foo" loads "org.cocos2dx.lua.Foo"; the
     * class needs a public no-argument constructor and a public method taking one primitive
     * boolean. A missing class is logged and gives false, while any other reflection failure
     * propagates to the caller.
     */
    public static boolean callJavaMethod(String clsName, String funName, boolean arg) throws Exception {
        // 通过反射机制实例化一个类，并调用其方法
       boolean result = false;
        try {
            clsName = "org.cocos2dx.lua."+clsName;
            Class c = Class.forName(clsName);
            Method m = c.getMethod(funName, boolean.class);
            Object object = c.newInstance();
            // The invoked method must return a boolean, because the unboxing cast fails for any
            // other return type.
            result = (boolean) m.invoke(object, arg);
        } catch (ClassNotFoundException e) {
            Log.d("Advertise", "Class is no exist.");
        }

        return result;
    }

    /**
     * Opens the URL with a VIEW intent; any exception from starting the activity is swallowed, and
     * the return value is always an empty string.
     */
    public static String jumpBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try{
            // Goes through safedk_Context_startActivity, which logs the call and ignores a null
            // intent.
            safedk_Context_startActivity(mContext, intent);
        }catch(Exception ex){
        }
        return "";
    }
    public static void copyStr2Sys(String str) {
        ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace are removed before the text reaches the clipboard.
        cm.setText(str.trim());
    }

    /**
     * Reads only the first item of the primary clip; an empty clipboard, a missing service, or an
     * item without text, whose null getText throws, all end in an empty string.
     */
    public static String getClipboardStr()
    {
        MarsLog.i("=======start getClipboardStr");
        try {
            ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null && cmb.hasPrimaryClip())
            {
                ClipData cd = cmb.getPrimaryClip();
                ClipData.Item item = cd.getItemAt(0);
                return item.getText().toString();
            }
        }
        catch (Exception ex){
            MarsLog.i("======= getClipboardStr error:"+ex.toString());
        }
        return  "";
    }


    /**
     * Posting to the UI thread lets callers on any thread show the toast.
     */
    public static void platformToast(final String info)
    {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Looks up this app's own package, so the name-not-found branch returns "unkown" only if that
     * lookup fails.
     */
    public static String getVersionName() {
        //通过包管理器获得指定包名的包信息
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            //返回版本名
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "unkown";
        }
    }

    /**
     * Both paths return a fixed string, and the TelephonyManager obtained in the try block is
     * never read.
     */
    public static String getNativePhoneNum() {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return "unkown";
        }catch(Exception ex){
            return "unknown";
        }
    }

    /**
     * Falls back to "unknown" when Build.MANUFACTURER is null.
     */
    public static String getManu() {
        String manu = "unknown";
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null) {
                manu = manufacturer;
            }
        }catch (Exception e){

        }
        return manu;
    }

    /**
     * Falls back to "unknown" when Build.MODEL is null.
     */
    public static String getphoneMode(){
        String mode = "unknown";
        try {
            String model = Build.MODEL;
            if (model != null) {
                mode = model;
            }
        }catch (Exception e){

        }
        return  mode;
    }

    /**
     * A null release string gives "unknown", while an exception gives "unkown".
     */
    public static String getOSVersion()
    {
        try{
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion == null) {
                osVersion = "unknown";
            }
            return osVersion;
        }
        catch(Exception e){
            return "unkown";
        }
    }

    /**
     * availMem is in bytes and is divided twice with integer division, so 1,500,000,000 bytes
     * becomes 1430MB, with the remainder dropped.
     */
    public static String getAvailMemo()
    {
        try {
            ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            long memSize = outInfo.availMem;
            return memSize/1024/1024 + "MB";
        }catch (Exception ex){
            return "unkown";
        }

    }
    /**
     * Same conversion as getAvailMemo but for totalMem, so 4,294,967,296 bytes gives "4096MB".
     */
    static  String getTotMemo()
    {
        try {
            ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            long memSize = outInfo.totalMem;
            return memSize/1024/1024 + "MB";
        }catch (Exception ex){
            return "unkown";
        }
    }

    /**
     * Returns an empty string when the Settings lookup throws.
     */
    static String getAndroidId() {
        String androidId = "";
        try {
            ContentResolver cr = mContext.getContentResolver();
            androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {

        }
        return androidId;
    }

    /**
     * Every failure, including a missing or repairable Play Services install and an
     * IllegalStateException, leaves the default "no adid" in place.
     */
    public static String getADIDStr() {
        String  adIdStr = "no adid";
        try
        {
            // The application context is passed rather than the activity, so the client does not
            // hold the activity.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
            if (adInfo != null) {
                adIdStr = adInfo.getId();
            }
        } catch(IOException  e)
        {
        }
        catch(GooglePlayServicesNotAvailableException ex){}
        catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }catch(Exception ex){
        }
        return adIdStr;
    }

    /**
     * Returns true as soon as the work is posted, before the dialog is shown. An existing dialog
     * is reinitialised and reattached and keeps whatever noInputBox value it already had; only a
     * newly created dialog is marked as having an input box.
     */
    public static boolean showInputArea(final int minNum,final int maxNum,final String content,final String cancel,final String tips) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    if (mGEditBox != null) {
                        mGEditBox.InitParam(content, minNum, maxNum, cancel, tips, 0, 2, 0, 100);
                        mGEditBox.show();
                        mGEditBox.onAttch();
                    } else {
                        mGEditBox = new GEditBoxDlg(mContext, "title ", content, minNum, maxNum, cancel, tips, 0, 2, 0, 100);
                        mGEditBox.noInputBox = false;
                        mGEditBox.show();
                    }
                } catch (Exception e) {

                }
            }
        });
        return true;
    }

    /**
     * Identical to showInputArea except that a newly created dialog is marked noInputBox, which
     * makes the keyboard listener report the fixed height to Unity.
     */
    public static boolean showInputAreaWithNoInputBox(final int minNum,final int maxNum,final String content,final String cancel,final String tips) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    if (mGEditBox != null) {
                        mGEditBox.InitParam(content, minNum, maxNum, cancel, tips, 0, 2, 0, 100);
                        mGEditBox.show();
                        mGEditBox.onAttch();
                    } else {
                        mGEditBox = new GEditBoxDlg(mContext, "title ", content, minNum, maxNum, cancel, tips, 0, 2, 0, 100);
                        mGEditBox.noInputBox = true;
                        mGEditBox.show();
                    }
                } catch (Exception e) {

                }
            }
        });
        return true;
    }

    /**
     * Runs on the calling thread rather than being posted, and clearing the reference makes the
     * next show call build a new dialog.
     */
    public  static boolean hideInputArea() {
        if(mGEditBox!=null) {
            mGEditBox.closeKeyboard();
            mGEditBox.dismiss();
            mGEditBox = null;
        }
        return true;
    }

    /**
     * Only hides the dialog and keeps the reference, so a later show call reuses it; the Handler
     * binds to the calling thread's Looper, so that thread must have one.
     */
    public  static boolean invisibleInputArea() {
        final Handler mHandler = new Handler();
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                try {
                    if(mGEditBox!=null) {
                       mGEditBox.hide();
                    }
                }catch (Exception e){

                }
            }
        });

        return true;
    }

    /**
     * Shared by the show, hide and content methods and by the keyboard listener; it is null until
     * the first show call runs on the UI thread.
     */
    static GEditBoxDlg mGEditBox;
    static int mInputAreaHeight;
    /**
     * Written only by the keyboard listener: the reported height while shown, and 0 after hide.
     */
    static int mKeyBoradHeight;
    static int mSoftKeyboardHigh;
    /**
     * The width argument is not read; the height is 416 dp in pixels plus the navigation bar
     * height when one is detected. At density 2.75 that is 1144 px, or 1276 px with a 132 px bar;
     * if anything throws, the previous cached value is returned.
     */
    public  static int getInputAreaHeight(int w) {
        try {
            mInputAreaHeight = dip2px(416);
            if (isNavigationBarExist()) {
                mInputAreaHeight = dip2px(416) + getNaviBarHeight();
            }
        }
        catch (Exception e){

        }
        return mInputAreaHeight;
    }

    /**
     * Returns an empty string when no dialog exists, because the resulting NullPointerException is
     * caught.
     */
    public static String getInputAreaConent(int minNum) {
        String content = "";
        try {
            content = mGEditBox.getInputContent();
        }
        catch (Exception e){

        }


        return content;
    }

    /**
     * Immersive sticky mode lets a user swipe the bars back briefly and then hides them again; the
     * flags are applied on the UI thread and the method always returns "".
     */
    public static String hideSysUi() {
       try {
           ((Activity) mContext).runOnUiThread(new Runnable() {

               @Override
               public void run() {
                   ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                           View.SYSTEM_UI_FLAG_FULLSCREEN
                                   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  //全屏
                                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION       //隐藏导航栏
                                   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
               }
           });
       } catch (Exception e) {

       }
       return "";
   }

    /**
     * Adds 0.5 before truncating to round to the nearest dp: 301 px at density 2.0 gives 150.5
     * plus 0.5, which becomes 151.
     */
    private static int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rounds to the nearest pixel the same way: 416 dp at density 3.0 gives 1248.5, which
     * truncates to 1248.
     */
    public static int dip2px( float dpValue){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return  (int) (dpValue * scale + 0.5f);
    }

    /**
     * Compares the full physical display size with the size available to the app; any shortfall in
     * either dimension counts as a navigation bar, so 1080x2340 real against 1080x2214 usable
     * returns true.
     */
    public static boolean isNavigationBarExist() {
        Display display = ((Activity)mContext).getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        Integer realHeight = dm.heightPixels, realWidth = dm.widthPixels;
        DisplayMetrics dm2 = new DisplayMetrics();
        display.getMetrics(dm2);
        Integer displayHeight = dm2.heightPixels, displayWidth = dm2.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
    /**
     * Checks only that the framework defines the bool resource, not its value, then returns the
     * framework's bar height in pixels.
     */
    public static int getNaviBarHeight() {
        int rid = mContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return mContext.getResources().getDimensionPixelSize(resourceId);
        } else
            return 0;
    }

    public static boolean checkPermission(String permission) {
        int permissionRet = mContext.checkSelfPermission(permission) ;
        return permissionRet==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request is asynchronous and the method always returns false; the outcome arrives in the
     * activity's permission result callback carrying the given request code.
     */
    public static boolean requestPermission(String premission,int request) {
        String[] per = {premission};
        ActivityCompat.requestPermissions((Activity) mContext, per, request);
        return false;  //系统返回结果回来
    }

    /**
     * Returns 1 when notifications are allowed, 0 for any other mode, and 2 when the reflective
     * lookup fails or gives null. The argument is not read.
     */
    public static int  getSysNotificationState(String vv){
        int state=2;
        AppOpsManager appOps = (AppOpsManager) mContext
                .getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // Looks up checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION constant by
            // reflection, so any lookup failure lands in the catch and leaves the state at 2.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            Object ret = checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
            if(ret!=null) {
                if((int)ret ==AppOpsManager.MODE_ALLOWED){
                    state=1;
                }
                else{
                    state=0;
                }
            }
        } catch (Exception e) {
            MarsLog.i("getSysNotificationState error=="+e.toString());
            e.printStackTrace();
        }

        MarsLog.i("getSysNotificationState==>"+state);
        return  state;
    }

    /**
     * Opens the main system settings screen and always returns 1; exceptions from starting the
     * activity are not caught here.
     */
    public static int  jumpToSysSetting(String bb){
        int result=1;
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        safedk_Context_startActivity(mContext, intent);
        return  result;
    }


    /**
     * Reads what setFCMToken stored, using the same preferences file and key, and returns
     * "unknown" when nothing has been stored.
     */
    public static String  getFireBaseNotifyToken(){
        String  notifyToken="unknown";
        try{
            SharedPreferences  sp = mContext.getSharedPreferences("notify_token", Context.MODE_PRIVATE);
            notifyToken = sp.getString("notify_token", "unknown");
        }
        catch (Exception ex){
            MarsLog.e(ex.toString());
        }
        MarsLog.i("getFireBaseNotifyToken====>"+notifyToken);
        return  notifyToken;
    }

    /**
     * Null or empty tokens are logged and ignored, so an earlier stored token is never cleared
     * this way.
     */
    public static void  setFCMToken(String token){
        if(token!=null && !"".equals(token)){
            try {
                SharedPreferences sp = mContext.getSharedPreferences("notify_token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("notify_token", token);
                // commit writes synchronously, so a following getFireBaseNotifyToken call sees the
                // new value.
                editor.commit();
            }catch (Exception ex){
                MarsLog.e(ex.toString());
            }
        }else{
            MarsLog.i("set token is null======>");
        }
    }

    /**
     * The message is dropped silently when info is null or init has not run; otherwise it reaches
     * the Unity object "CommonManager" on the UI thread.
     */
    public static void  onFCMCall(String info){
        if(info!=null) {
            if (mContext!= null) {
                MarsLog.i("fcm callback===>"+info);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnReceiveNotifyFromFirebase", info);
                    }
                });
            }
        }
    }
    /**
     * Each call builds a new layer and overwrites mWebviewLayer, so activity results go only to
     * the most recent layer.
     */
    public static void ShowWebView(final String url){
        try {
            if(mContext!=null){
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebviewLayer = new GWebLayer(mContext,url);
                        mWebviewLayer.show();
                    }
                });
            }else{
                MarsLog.e("MarsUtil init error!!!");
            }
        }catch (Exception ex){
            MarsLog.e("MarsUtil init error!!!");
        }
    }

    /**
     * Returning false when no layer exists tells the caller the result was not handled here.
     */
    public static boolean HandleWebViewActivityResult(int requestCode, int responseCode, Intent data) {
        if (mWebviewLayer != null) {
            return mWebviewLayer.onHandleActivityResult(requestCode, responseCode, data);
        }
        else {
            return false;
        }
    }

    public static void onSystemUiVisibilityChange(int state){
    }

    /**
     * Stored by ShowAndroidView and faded out by CloseAndroidView.
     */
    public static ViewGroup bgView;
    public static ImageView logoView;
    /**
     *  show setup android view.
     * @param v the splash layout view
     * @param activity
     */
    public static void ShowAndroidView(ViewGroup v, Activity activity){
        // A null view is logged and leaves any previously stored view in place.
        if(v==null){
            Log.d("UILog","show splash view has not layout view .");
            return;
        }else{
            MarsUtil.bgView = v;
        }
    }

    /**
     * fade out and hide the setup android view.
     * @param background
     */
    public static void CloseAndroidView(String background){
        // Nothing happens until ShowAndroidView has stored a view.
        if(bgView == null){
            return;
        }
        // Posts through UnityPlayer.currentActivity rather than mContext.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fades from fully opaque to fully transparent over 500 ms.
                Animation m_anim = new AlphaAnimation(1.0f,0.0f);
                m_anim.setDuration(500);
                m_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Setting GONE once the fade ends keeps the view from reappearing when the
                        // animation finishes and frees its layout space; the image swap happens
                        // after that.
                        bgView.setVisibility(View.GONE);
                        ImageView iv = bgView.findViewById(R.id.imageView2);
                        if(iv !=null){
                            iv.setImageResource(R.drawable.tranig);
                            Log.d("UILog","set image view with tranig .");
                        }else{
                            Log.d("UILog","cant find image view .");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bgView.startAnimation(m_anim);
            }
        });
    }

    /**
     * Each call copies one asset on a background thread, so the method returns before the copy
     * starts; an existing target is always left untouched.
     */
    static public void CopyFielFromStreamingAssets(final String source, final String target){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File targetFile = new File(target);
                    // existing files are never overwritten
                    if(targetFile.exists()) {
                        return;
                    }
                    try (InputStream is = mContext.getResources().getAssets().open(source);
                         FileOutputStream fos = new FileOutputStream(target)) {
                        // Reads through a 1 MiB buffer and writes only the bytes each read
                        // returned.
                        byte[] buffer = new byte[1024 * 1024 * 1];
                        int count = 0;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    }
                    // Runs only after both streams have closed at the end of the
                    // try-with-resources block.
                    MarsLog.i("zyh---finish-" + source);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the two target folders under the app's external files directory, then queues one
     * copy per asset file; the method returns while copies may still be running.
     */
    static public void MoveConfigToPersistentFromStream()
    {
        try {
            File externalfile = mContext.getExternalFilesDir(null);
            String srcPath = externalfile.getPath()+"/StoryConfigs/";
            String storyDataPath = externalfile.getPath()+"/BooksZip/data_s/";
            File dirFile = new File(srcPath);
            if(!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File storyDataDirFile = new File(storyDataPath);
            if(!storyDataDirFile.exists()) {
                storyDataDirFile.mkdirs();
            }

            String ConfigPath = "StoryConfigs";
            // list gives entry names relative to the folder, so the folder prefix is added back to
            // build the asset path to open.
            String[] fileNames = mContext.getResources().getAssets().list(ConfigPath);
            for(int i = 0;i<fileNames.length;i++) {
                String source = ConfigPath+"/"+fileNames[i];
                String target = srcPath+fileNames[i];
                CopyFielFromStreamingAssets(source,target);
            }

            ConfigPath = "BooksZip/data_s";
            fileNames = mContext.getResources().getAssets().list(ConfigPath);
            for(int i = 0;i<fileNames.length;i++) {
                String source = ConfigPath+"/"+fileNames[i];
                String target = storyDataPath+fileNames[i];
                CopyFielFromStreamingAssets(source,target);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like MoveConfigToPersistentFromStream but under a root directory supplied by the
     * caller, and also copies the "Language" asset folder into "ChaptersAssets/".
     */
    static public void CopyConfigToPersistentFromStreamByPath(String curpath){
        try {
            File externalfile = new File(curpath);
            // Logs the external storage state together with the supplied path.
            MarsLog.i("CopyConfig  "+Environment.getExternalStorageState()+curpath);
            String srcPath = externalfile.getPath()+"/StoryConfigs/";
            String storyDataPath = externalfile.getPath()+"/BooksZip/data_s/";
            String LanguagePath = externalfile.getPath()+"/ChaptersAssets/";
            File dirFile = new File(srcPath);
            if(!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File storyDataDirFile = new File(storyDataPath);
            if(!storyDataDirFile.exists()) {
                storyDataDirFile.mkdirs();
            }
            File LanguageFile = new File(LanguagePath);
            if(!LanguageFile.exists()) {
                LanguageFile.mkdirs();
            }
            String ConfigPath = "StoryConfigs";
            String[] fileNames = mContext.getResources().getAssets().list(ConfigPath);
            for(int i = 0;i<fileNames.length;i++) {
                String source = ConfigPath+"/"+fileNames[i];
                String target = srcPath+fileNames[i];
                CopyFielFromStreamingAssets(source,target);
            }

            ConfigPath = "BooksZip/data_s";
            fileNames = mContext.getResources().getAssets().list(ConfigPath);
            for(int i = 0;i<fileNames.length;i++) {
                String source = ConfigPath+"/"+fileNames[i];
                String target = storyDataPath+fileNames[i];
                CopyFielFromStreamingAssets(source,target);
            }
            ConfigPath = "Language";
            fileNames = mContext.getResources().getAssets().list(ConfigPath);
            for(int i = 0;i<fileNames.length;i++) {
                String source = ConfigPath+"/"+fileNames[i];
                String target = LanguagePath+fileNames[i];
                CopyFielFromStreamingAssets(source,target);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end into memory; the try-with-resources block closes the passed
     * stream, and an IOException returns whatever bytes were read before it.
     */
    private static byte[] readtextbytes(InputStream is) {

        int len = 0;
        byte[] tmpbuffer = new byte[1024*1024*1];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try (is) {

            while((len = is.read(tmpbuffer)) != -1) {
                baos.write(tmpbuffer,0,len);
            }

            baos.close();
        } catch (IOException e) {

        }
        return baos.toByteArray();
    }

    /**
     * Opens the named asset through UnityPlayer.currentActivity; a failed open is logged before
     * the stream is read.
     */
    public static byte[] loadFile(String s)
    {
        InputStream in = null;
        try {
            in = UnityPlayer.currentActivity.getAssets().open(s);
        } catch (IOException e) {
            Log.e("assetloader.example",e.getMessage());
        }

        return readtextbytes(in);
    }

    /**
     * getTotalPss is in kilobytes, so dividing by 1024.0f gives megabytes: 153600 KB becomes
     * 150.0. Any failure returns -1.
     */
    public static  float GetMemory(){
        float value = -1;
        try{
            int pid = android.os.Process.myPid();
            ActivityManager am =(ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo [] memInfo = am.getProcessMemoryInfo(new int[]{pid});
            int pss = memInfo[0].getTotalPss();
            value = pss/1024.0f;
        } catch (Exception e) {
            Log.e("GetMemory",e.getMessage());
        }
        return value;
    }

    /**
     * Logs the process's summary memory statistics, whose values are in kilobytes, and always
     * returns an empty string.
     */
    public static String LogAppSummary(){
        MarsLog.i("【内存m】LogAppSummary");
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
            String value = String.format("[内存]Java Heap: %sKB,Native Heap: %sKB,Code: %sKB,Stack: %sKB,"+
                            "Graphics: %sKB,Private-other: %sKB,System: %sKB,Total: %sKB,Swap: %sKB",
                    memInfo[0].getMemoryStat("summary.java-heap"),
                    memInfo[0].getMemoryStat("summary.native-heap"),
                    memInfo[0].getMemoryStat("summary.code"),
                    memInfo[0].getMemoryStat("summary.stack"),
                    memInfo[0].getMemoryStat("summary.graphics"),
                    memInfo[0].getMemoryStat("summary.private-other"),
                    memInfo[0].getMemoryStat("summary.system"),
                    memInfo[0].getMemoryStat("summary.total-pss"),
                    memInfo[0].getMemoryStat("summary.total-swap")
                    );
            MarsLog.i(value);
        } catch (Exception e) {
            Log.e("GetMemory",e.getMessage());
        }

        return "";
    }

    /**
     * Sends the closing result to the Unity object "CommonManager", replacing null or empty input
     * with ""; mWebviewLayer is left as it is.
     */
    public static void DismissWebView(final String jsonresult) {
        try {
            if (mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = "";
                        if(jsonresult!=null && !jsonresult.isEmpty())
                        {
                            json = jsonresult;
                        }
                        UnityPlayer.UnitySendMessage("CommonManager", "OnWebviewClosed", json);
                    }
                });
            } else {
                MarsLog.e("MarsUtil DismissWebView error!!!");
            }
        } catch (Exception ex) {
            MarsLog.e("MarsUtil DismissWebView error!!!");
        }
    }

    /**
     * A single scratch object refilled by UpdateUnUseMemory and GetMemThreshold and printed by
     * UpdateAppUsedMemory.
     */
    static  ActivityManager.MemoryInfo  memoryInfo = new ActivityManager.MemoryInfo() ;
    /**
     * Kilobytes of available system memory, set by UpdateUnUseMemory; 0 until the first update.
     */
    static public long mUnUseMemory = 0;
    /**
     * Megabytes, set by UpdateAppUsedMemory; 0 until the first update.
     */
    static public long mAppUsedMemory = 0;
    static Debug.MemoryInfo  debugMemoryInfo = new Debug.MemoryInfo();
    static  String mjsonStrDpInfo="";

    /**
     * availMem is in bytes, so a single division by 1024 leaves the cached value in kilobytes.
     */
    static public void UpdateUnUseMemory()
    {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        mUnUseMemory = (memoryInfo.availMem) /1024;
    }

    /**
     * Sums nine Debug.MemoryInfo fields, which are in kilobytes, and divides by 1024: a total of
     * 204800 KB is stored as 200.
     */
    static public void UpdateAppUsedMemory()
    {
        android.os.Debug.getMemoryInfo(debugMemoryInfo);

        mAppUsedMemory = ( debugMemoryInfo.dalvikPrivateDirty+debugMemoryInfo.dalvikPss+debugMemoryInfo.dalvikSharedDirty
                +debugMemoryInfo.nativePrivateDirty+debugMemoryInfo.nativePss+debugMemoryInfo.nativeSharedDirty
                +debugMemoryInfo.otherPrivateDirty+debugMemoryInfo.otherPss+debugMemoryInfo.otherSharedDirty)/1024;

        System.out.println("Mem dalvikPrivateDirty "+ debugMemoryInfo.dalvikPrivateDirty);
        System.out.println("Mem dalvikPss "+ debugMemoryInfo.dalvikPss);
        System.out.println("Mem dalvikSharedDirty "+ debugMemoryInfo.dalvikSharedDirty);
        System.out.println("Mem nativePrivateDirty "+ debugMemoryInfo.nativePrivateDirty);
        System.out.println("Mem nativePss "+ debugMemoryInfo.nativePss);
        System.out.println("Mem nativeSharedDirty "+ debugMemoryInfo.nativeSharedDirty);
        System.out.println("Mem otherPrivateDirty "+ debugMemoryInfo.otherPrivateDirty);
        System.out.println("Mem otherPss "+ debugMemoryInfo.otherPss);
        System.out.println("Mem otherSharedDirty "+ debugMemoryInfo.otherSharedDirty);
        System.out.println("Mem Total "+ (debugMemoryInfo.dalvikPrivateDirty+debugMemoryInfo.dalvikPss+debugMemoryInfo.dalvikSharedDirty
        +debugMemoryInfo.nativePrivateDirty+debugMemoryInfo.nativePss+debugMemoryInfo.nativeSharedDirty
        +debugMemoryInfo.otherPrivateDirty+debugMemoryInfo.otherPss+debugMemoryInfo.otherSharedDirty));


        // Prints the system memory info as last filled by UpdateUnUseMemory or GetMemThreshold.
        System.out.println("Mem memoryInfo "+ memoryInfo.toString());

    }

    /**
     * threshold is in bytes; two integer divisions convert it to whole megabytes.
     */
    static public long GetMemThreshold()
    {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.threshold/1024/1024;
    }


    /**
     * Returns the value cached by the last UpdateAppUsedMemory call, not a fresh measurement.
     */
    static public long GetAppUsedMemory()
    {
        return mAppUsedMemory;
    }


    /**
     * Returns the value cached by the last UpdateUnUseMemory call, in kilobytes.
     */
    static public long GetUnUseMemory()
    {
        return mUnUseMemory;
    }

    /**
     * Returns the height the keyboard listener last recorded; it is 0 while the keyboard is hidden
     * and before it is first shown.
     */
    public static  int getKeyBoardHeight( int w) {
         return mKeyBoradHeight;
    }

    /**
     * Logs the call, then starts the activity; a null intent returns without doing anything, and
     * exceptions from startActivity reach the caller.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
