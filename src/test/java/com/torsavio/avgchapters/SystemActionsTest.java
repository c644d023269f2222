/*
 * Tests the system-facing helpers that CommonUtils and MarsUtil expose to the game: opening the
 * browser and system settings, the clipboard, toasts, the FCM token and payload, the screen-off
 * timeout, immersive system bars, input area height, notification state and callJavaMethod. Most
 * calls are made through both helpers, to show they share state, such as the token, or give the
 * same results. Each test starts the activity with GameHost.start and observes the effects through
 * Robolectric shadows for started intents, toasts, app ops and display size.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {
    /**
     * The exact flag set the bars must end up with; the checks compare for equality, so any extra
     * or missing flag fails.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static void assertView(String url, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
    }

    @Test
    public void browserAndSettingsOpenFromTheGame() {
        AppActivity activity = GameHost.start();
        // Both helpers return an empty string and start an ACTION_VIEW intent for the given URL.
        assertEquals("", CommonUtils.jumpBrowser("https://example.com/a"));
        assertView("https://example.com/a", shadowOf(activity).getNextStartedActivity());
        assertEquals("", MarsUtil.jumpBrowser("https://example.com/b"));
        assertView("https://example.com/b", shadowOf(activity).getNextStartedActivity());
        // Opening settings returns 1 and starts the general settings screen.
        assertEquals(1, MarsUtil.jumpToSysSetting(""));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // no app handles the url: the failure stays on the Java side
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("", CommonUtils.jumpBrowser("https://example.com/a"));
        assertEquals("", MarsUtil.jumpBrowser("https://example.com/b"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clipboardCopyIsTrimmedAndReadBack() {
        AppActivity activity = GameHost.start();
        assertEquals("", MarsUtil.getClipboardStr());
        // Copying trims white space at both ends, newline included, before the text reaches the
        // clipboard.
        CommonUtils.copyStr2Sys("  code-1 \n");
        assertEquals("code-1", MarsUtil.getClipboardStr());
        MarsUtil.copyStr2Sys(" code-2 ");
        assertEquals("code-2", MarsUtil.getClipboardStr());

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding an intent and no text reads back as an empty string, not null.
        cm.setPrimaryClip(ClipData.newIntent("no text", new Intent(Intent.ACTION_VIEW)));
        assertEquals("", MarsUtil.getClipboardStr());
    }

    @Test
    public void toastsShowTheTextAlsoWhenAskedFromAnotherThread() throws Exception {
        GameHost.start();
        CommonUtils.platformToast("saved");
        GameHost.idle(0);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // The toast is asked for from a plain thread; join waits up to five seconds, then idle
        // runs the work handed to the main thread so the toast shows.
        Thread worker = new Thread(() -> MarsUtil.platformToast("from worker"));
        worker.start();
        worker.join(5000);
        GameHost.idle(0);
        assertEquals("from worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushTokenIsSharedAndFcmCallReachesTheGame() {
        GameHost.start();
        // Before any token is set both helpers report "unknown".
        assertEquals("unknown", CommonUtils.getFireBaseNotifyToken());
        assertEquals("unknown", MarsUtil.getFireBaseNotifyToken());
        CommonUtils.setFCMToken("token-a");
        assertEquals("token-a", MarsUtil.getFireBaseNotifyToken());
        MarsUtil.setFCMToken("token-b");
        assertEquals("token-b", CommonUtils.getFireBaseNotifyToken());
        // Empty and null tokens are ignored, so the token set last through either helper, token-b,
        // remains.
        CommonUtils.setFCMToken("");
        MarsUtil.setFCMToken(null);
        assertEquals("token-b", CommonUtils.getFireBaseNotifyToken());

        int before = GameHost.unityMessages().size();
        MarsUtil.onFCMCall("{\"id\":7}");
        // A null payload sends nothing, so only the JSON payload reaches the game, wrapped
        // unchanged in OnReceiveNotifyFromFirebase.
        MarsUtil.onFCMCall(null);
        GameHost.idle(0);
        List<String> messages = GameHost.unityMessages();
        assertEquals(List.of("CommonManager.OnReceiveNotifyFromFirebase({\"id\":7})"),
                messages.subList(before, messages.size()));
    }

    @Test
    public void screenOffTimeoutChangesOnlyWithWriteSettings() throws Exception {
        AppActivity activity = GameHost.start();
        ContentResolver resolver = activity.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int uid = activity.getApplicationInfo().uid;
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_SETTINGS);
        // Permission denied and the app op at its default: the timeout stays at 30000.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, activity.getPackageName(), AppOpsManager.MODE_DEFAULT);
        CommonUtils.setScreenOffTimeout(600000);
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        // The user allows modifying system settings: an app op, while the permission still reads denied.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The allowed app op alone is enough for the write, although the permission still reads
        // denied.
        CommonUtils.setScreenOffTimeout(600000);
        assertEquals(600000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));

        CommonUtils.setScreenOffTimeoutWithDB(600000); // no settings.db here: must not throw
    }

    @Test
    public void systemBarsAreHiddenAndReappliedAfterTheDelay() {
        AppActivity activity = GameHost.start();
        View decor = activity.getWindow().getDecorView();
        assertEquals("", MarsUtil.hideSysUi());
        GameHost.idle(0);
        // hideSysUi applies the flags only once queued work runs, hence the idle before the check.
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(0);
        // hideNavBar applies the flags at once and also sets a navigation bar colour of 0, which
        // is fully transparent.
        CommonUtils.hideNavBar(activity.getWindow());
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        assertEquals(0, activity.getWindow().getNavigationBarColor());

        // the system shows the bars again (fullscreen cleared): re-hidden after 100 ms
        decor.setSystemUiVisibility(0);
        // Clearing the flags and reporting the change starts the delayed re-hide; the idle times
        // add up, so 50 ms is too early and 110 ms is past the delay.
        decor.dispatchSystemUiVisibilityChanged(0);
        GameHost.idle(50);
        assertEquals(0, decor.getSystemUiVisibility());
        GameHost.idle(60);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void inputAreaHeightIs416dpPlusNavigationBarWhenOneTakesSpace() {
        AppActivity activity = GameHost.start();
        assertEquals(144, MarsUtil.getNaviBarHeight()); // 48dp at density 3
        // 416dp at density 3 is 1248 px; when the real height equals the app height no bar takes
        // space, so nothing is added.
        assertEquals(1248, MarsUtil.getInputAreaHeight(0));

        int appHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // A real display 144 px taller than the app area means the bar takes space, so its 144 px
        // height is added.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(appHeight + 144);
        assertEquals(1248 + 144, MarsUtil.getInputAreaHeight(0));
    }

    @Test
    public void notificationStateFollowsAppOps() {
        AppActivity activity = GameHost.start();
        // With the post-notification app op at its default the state reads 1; MODE_IGNORED makes
        // it 0.
        assertEquals(1, MarsUtil.getSysNotificationState(""));
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(0, MarsUtil.getSysNotificationState(""));
    }

    @Test
    public void callJavaMethodInvokesLuaPackageClass() throws Exception {
        GameHost.start();
        // A known class and method give true with false as the third argument, and false with
        // true; an unknown class gives false.
        assertTrue(MarsUtil.callJavaMethod("CallProbe", "m", false));
        assertFalse(MarsUtil.callJavaMethod("CallProbe", "m", true));
        assertFalse(MarsUtil.callJavaMethod("NoSuchClass", "m", false));
    }
}
