/*
 * Application subclass that installs multidex and, on creation, initializes
 * CommonUtils.checkToInitializeFireapp, the Facebook SDK, AppsFlyerStat and the Google referrer
 * helper, then stores the package name for static lookup. onCreate goes through a SafeDK hook into
 * safedk_MyApplication_onCreate, which calls super.onCreate via super$onCreate. The referrer
 * helper is started on at most two launches, with the count kept in SharedPreferences.
 */
package com.torsavio.avgchapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.torsavio.avgchapters.statistics.AppsFlyerStat;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.cocos2dx.lua.AppActivity;

public class MyApplication extends MultiDexApplication {
    /**
     * Stays "" until onCreate sets it, so earlier calls to getAppUriForFile return
     * ".fileprovider".
     */
    public static  String _packageName ="";
    private static MyApplication _myApplication;
    private AppActivity _myAppActivity = null;

    /**
     * Relies on _myApplication being assigned first, which onCreate does just before calling this.
     */
    private void initFacebook(Boolean manualInitialize){
        if(!FacebookSdk.isInitialized()) {
            MarsLog.i("fbsdk is not auto initialized when app launched,we should initialized it by manual.");
            FacebookSdk.sdkInitialize(_myApplication);
        }

        AppEventsLogger.activateApp(this);
    }

    static final String PREFS_NAME = "MyAppNativeData";
    private static final String GoogleReferrerTimes = "MyGoogleReferrerTimes";


    public int getIntegerForKeyWithContext(Context context, String key, int defaultValue) {
        SharedPreferences mPrefs = context.getSharedPreferences(MyApplication.PREFS_NAME , MODE_PRIVATE);
        return mPrefs.getInt(key, defaultValue);
    }

    /**
     * commit writes synchronously, so the count is on disk before start-up continues.
     */
    public static void setIntegerForKeyWithContext(Context context, String key, int value) {
        SharedPreferences mPrefs = context.getSharedPreferences(MyApplication.PREFS_NAME , MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public static String getAppPackageName(){
        Log.d("MyLog",_packageName);
        return _packageName;
    }

    public static String getAppUriForFile(){
        return (_packageName+ ".fileprovider");
    }

    public static Context getApp(){
        return _myApplication;
    }

    public static MyApplication getApplication(){return _myApplication;}

    public void SetAppActivity(AppActivity appActivity){
        _myAppActivity = appActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // Application start-up work, invoked from onCreate through the SafeDK wrapper.
    public static void safedk_MyApplication_onCreate(MyApplication app) {
        // super.onCreate must run before any of the set-up below.
        app.super$onCreate();
        CommonUtils.checkToInitializeFireapp(app);
        _myApplication = app;
        app.initFacebook(false);
        AppsFlyerStat.init();
        // Counts start calls, not successful lookups. For example, the first launch reads 0,
        // starts the helper and stores 1; the second stores 2; from the third launch on, the
        // helper is skipped.
        int referrerTimes = app.getIntegerForKeyWithContext(app,MyApplication.GoogleReferrerTimes,0);
        if(referrerTimes<2) {
            GoogleReferrerHelper.getIns().start(app);
            referrerTimes++;
            MyApplication.setIntegerForKeyWithContext(app, MyApplication.GoogleReferrerTimes, referrerTimes);
        }
        _packageName = app.getPackageName();
        Log.d("ReferrerTimes","the times is now "+referrerTimes);

    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/torsavio/avgchapters/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_MyApplication_onCreate(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }

}
