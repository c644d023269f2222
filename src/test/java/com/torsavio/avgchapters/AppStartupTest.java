/*
 * Checks the work MyApplication.onCreate and the first activity do at start-up: SDK
 * initialisation, the install referrer lookup and its launch counter, the Firebase presence flag,
 * and the foreground and background messages sent to the game. Because the logs accumulate across
 * tests, each check compares a count taken before an action with the count after it. Several tests
 * reset static singletons so that a repeated onCreate behaves like a new process.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.torsavio.avgchapters.statistics.PushStatistic;
import com.torsavio.avgchapters.statistics.StatisticHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.cocos2dx.lua.AppActivity;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    /**
     * Robolectric has already run this application's onCreate once before each test; the calls
     * below are extra launches.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Restores the default referrer so later tests get the organic answer again.
        InstallReferrerClient.setInstallReferrer(null);
    }

    /**
     * Counts entries under tag whose message starts with prefix.
     */
    private static int count(String tag, String prefix) {
        int n = 0;
        for (String msg : GameHost.logs(tag)) {
            if (msg.startsWith(prefix)) n++;
        }
        return n;
    }

    private int referrerTimes() {
        // -1 means the launch counter was never stored.
        return app.getSharedPreferences("MyAppNativeData", Context.MODE_PRIVATE).getInt("MyGoogleReferrerTimes", -1);
    }

    @Test
    public void startUpInitialisesSdksOnceAndNamesPackage() {
        // A fresh process: no Firebase app, Facebook not auto-initialized.
        ReflectionHelpers.setStaticField(FirebaseApp.class, "defaultApp", null);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "initialized", false);
        int fireInits = count("FirebaseApp", "initializeApp");
        int fbInits = count("FacebookSdk", "sdkInitialize");
        int activations = count("AppEventsLogger", "activateApp com.torsavio.escape");
        int flyerStarts = count("AppsFlyerLib", "start com.torsavio.escape");
        // Runs start-up again by hand now that both SDKs look uninitialised.
        app.onCreate();
        GameHost.start();

        assertEquals(fireInits + 1, count("FirebaseApp", "initializeApp"));
        assertNotNull(FirebaseApp.getInstance());
        assertEquals(fbInits + 1, count("FacebookSdk", "sdkInitialize"));
        assertEquals(activations + 1, count("AppEventsLogger", "activateApp com.torsavio.escape"));
        assertEquals(flyerStarts + 1, count("AppsFlyerLib", "start com.torsavio.escape"));
        assertEquals("com.torsavio.escape", MyApplication.getAppPackageName());
        assertEquals("com.torsavio.escape.fileprovider", MyApplication.getAppUriForFile());

        // With both SDKs already up, start-up initializes neither again but still activates Facebook.
        app.onCreate();
        // Firebase already has an app, so this call must not initialise it again.
        CommonUtils.checkToInitializeFireapp(app);
        assertEquals(fireInits + 1, count("FirebaseApp", "initializeApp"));
        assertEquals(fbInits + 1, count("FacebookSdk", "sdkInitialize"));
        // Facebook activation happens on every start-up, so it rises to two while the init counts
        // stay at one.
        assertEquals(activations + 2, count("AppEventsLogger", "activateApp com.torsavio.escape"));
    }

    @Test
    public void referrerHelperRunsOnFirstTwoLaunchesOnly() {
        // The application was created once before the test: the first launch.
        assertEquals(1, referrerTimes());
        int connections = count("InstallReferrerClient", "startConnection");
        // The referrer lookup runs while the stored counter is below 2 and raises it by one. The
        // second launch connects; the third finds 2 and neither connects nor counts.
        app.onCreate();
        assertEquals(2, referrerTimes());
        assertEquals(connections + 1, count("InstallReferrerClient", "startConnection"));
        app.onCreate();
        assertEquals(2, referrerTimes());
        assertEquals(connections + 1, count("InstallReferrerClient", "startConnection"));
    }

    @Test
    public void hasFirebaseAppReportsAndStoresPresence() {
        GameHost.start();
        assertTrue(CommonUtils.hasFirebaseApp());
        // The default true proves hasFirebaseApp wrote false rather than leaving the key unset.
        assertFalse(app.getSharedPreferences("MyAppNativeData", Context.MODE_PRIVATE)
                .getBoolean("isFirebaseAppNull", true));

        ReflectionHelpers.setStaticField(FirebaseApp.class, "defaultApp", null);
        assertFalse(CommonUtils.hasFirebaseApp());
    }

    @Test
    public void referrerIsReadFromTheStoreAfterStartUpAndKeptForTheChannel() throws Exception {
        StatisticHelper.init(app);
        // Before any referrer is known, the channel reads "unkwon".
        assertEquals("unkwon", StatisticHelper.getChannelRefInfo());
        // Clearing the singleton makes the next onCreate build a new helper that asks the store
        // again.
        ReflectionHelpers.setStaticField(GoogleReferrerHelper.class, "instance", null);
        app.onCreate();
        // The store answers on the main looper: nothing is known before.
        assertEquals("", CommonUtils.getReferrerStr());
        // Starting the activity idles the main looper, which delivers the store's answer.
        GameHost.start();
        JSONObject organic = new JSONObject(CommonUtils.getReferrerStr());
        assertEquals("utm_source=google-play&utm_medium=organic", organic.getString("referrerUrl"));
        assertEquals(0L, organic.getLong("referrerClickTime"));
        assertTrue(organic.has("installTime"));
        assertFalse(organic.getBoolean("instantExperienceLaunched"));

        InstallReferrerClient.setInstallReferrer("utm_source=x");
        ReflectionHelpers.setStaticField(GoogleReferrerHelper.class, "instance", null);
        // Resetting the counter to 0 lets the lookup run again with the new referrer.
        MyApplication.setIntegerForKeyWithContext(app, "MyGoogleReferrerTimes", 0);
        app.onCreate();
        GameHost.idle(0);
        assertEquals("utm_source=x", new JSONObject(CommonUtils.getReferrerStr()).getString("referrerUrl"));
        // The channel info takes the referrer URL.
        assertEquals("utm_source=x", StatisticHelper.getChannelRefInfo());
    }

    /** ProcessLifecycleOwner and AppInitializer are process singletons: attach them to this test's app. */
    private static void freshProcessLifecycle() {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Object owner = ProcessLifecycleOwner.get();
        // Zero counters with pause and stop marked sent match a process with no started activity,
        // so the first start dispatches ON_START to the observer.
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
    }

    @Test
    public void gameIsToldOfForegroundAndBackgroundOnceAlsoWhenTheActivityIsRecreated() {
        freshProcessLifecycle();
        PushStatistic.getLaunchPushData(); // the game has read its launch data: pushes now go straight to it
        int pushes = count("Unity", "CommonManager.OnReceiveNotifyLaunch(");
        ActivityController<AppActivity> controller = GameHost.launch(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("push_id", "p1"));
        assertTrue(GameHost.unityMessages().contains("CommonManager.OnForeground()"));
        // Re-creation restores saved state, so onCreate skips the push report and the process
        // lifecycle sees no stop. The push count therefore rises by one only.
        controller.recreate();
        GameHost.idle(0);
        assertEquals(pushes + 1, count("Unity", "CommonManager.OnReceiveNotifyLaunch("));

        int backgrounds = count("Unity", "CommonManager.OnBackground(");
        controller.pause().stop();
        // The process owner posts ON_PAUSE and ON_STOP with a delay; 800 ms lets them run.
        GameHost.idle(800);
        assertEquals(backgrounds + 1, count("Unity", "CommonManager.OnBackground("));

        // Back to the game: foreground again (this also leaves the process started for later tests).
        int foregrounds = count("Unity", "CommonManager.OnForeground(");
        controller.restart().resume();
        assertEquals(foregrounds + 1, count("Unity", "CommonManager.OnForeground("));
    }
}
