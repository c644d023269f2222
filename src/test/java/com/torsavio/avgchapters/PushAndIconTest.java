/*
 * Tests two flows in AppActivity. Push extras that arrive with launcher intents are queued in
 * PushStatistic as JSON text until the game reads them, after which later pushes go straight to
 * the game. Icon requests made through CommonUtils.setAppIcon are held until the activity stops,
 * then applied by enabling one activity alias, disabling the other and saving the alias name in
 * shared preferences. The @Before method resets the static fields that carry both flows, so each
 * test starts with no queue, no launch flag and no pending icon request.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torsavio.avgchapters.statistics.PushStatistic;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAndIconTest {
    /**
     * Full component names of the two launcher aliases; setAppIcon takes only the part after the
     * last dot, in any case.
     */
    private static final String DEFAULT = "org.cocos2dx.lua.default";
    private static final String NEW_YEAR = "org.cocos2dx.lua.new_year";

    @Before
    public void resetStatics() {
        // The field names must match those in PushStatistic and CommonUtils exactly, or
        // setStaticField fails the test before it runs.
        ReflectionHelpers.setStaticField(PushStatistic.class, "isLaunchedFromLua", false);
        ReflectionHelpers.setStaticField(PushStatistic.class, "launchPushData", null);
        // The queue starts as an empty array rather than null, matching how the pushes of one
        // launch are collected.
        ReflectionHelpers.setStaticField(PushStatistic.class, "launchPushDataArray", new JSONArray());
        ReflectionHelpers.setStaticField(CommonUtils.class, "needUpdateIconName", false);
        ReflectionHelpers.setStaticField(CommonUtils.class, "updateIconName", null);
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Keeps only push-launch messages, so other messages sent at start-up don't affect the counts
     * below.
     */
    private static List<String> pushMessages() {
        List<String> out = new ArrayList<>();
        for (String msg : GameHost.unityMessages()) {
            if (msg.startsWith("CommonManager.OnReceiveNotifyLaunch(")) out.add(msg);
        }
        return out;
    }

    @Test
    public void pushIntentsAreQueuedUntilReadThenSentToGame() throws Exception {
        ActivityController<AppActivity> controller = GameHost.launch(launcher().putExtra("push_id", "p1"));
        // A second push delivered to the running activity is queued after the first, and neither
        // is sent while the data is unread.
        controller.newIntent(launcher().putExtra("push_id", "p2").putExtra("story", 7));
        assertTrue(pushMessages().isEmpty());

        // Reading the launch data is what switches delivery: afterwards the p3 push is sent
        // straight away, while the intent with no push_id sends nothing, which gives exactly one
        // message.
        JSONArray queued = new JSONArray(PushStatistic.getLaunchPushData());
        assertEquals(2, queued.length());
        // Each entry is one push's extras as JSON text.
        assertEquals("p1", new JSONObject(queued.getString(0)).getString("push_id"));
        JSONObject second = new JSONObject(queued.getString(1));
        assertEquals("p2", second.getString("push_id"));
        assertEquals(7, second.getInt("story"));

        controller.newIntent(launcher().putExtra("push_id", "p3"));
        controller.newIntent(launcher().putExtra("other", "x"));
        List<String> sent = pushMessages();
        assertEquals(1, sent.size());
        // The message itself is the failure text, so a mismatch shows what was actually sent.
        assertTrue(sent.get(0), sent.get(0).contains("\"push_id\":\"p3\""));
    }

    @Test
    public void launchWithoutPushGivesNoLaunchData() {
        GameHost.launch(launcher().putExtra("other", "x"));
        // With no push_id in the launch intent the data stays null, not an empty array text.
        assertNull(PushStatistic.getLaunchPushData());
    }

    private static int state(String alias) {
        Context app = RuntimeEnvironment.getApplication();
        // The enabled setting stays DEFAULT until the code sets it, so DEFAULT proves an alias was
        // never touched.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, alias));
    }

    private static String storedIcon() {
        // The preference stores the full alias name, as the assertions show, not the short name
        // passed to setAppIcon.
        return RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
                .getString("last_app_icon", null);
    }

    @Test
    public void iconSwitchIsAppliedWhenActivityStops() {
        ActivityController<AppActivity> controller = GameHost.launch(launcher());
        // No request pending: stopping changes nothing.
        controller.pause().stop();
        assertNull(storedIcon());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(DEFAULT));

        CommonUtils.setAppIcon("new_year");
        // The request is only stored by setAppIcon; this restart-to-stop cycle is what applies it,
        // enabling new_year and disabling the default alias.
        controller.restart().resume().pause().stop();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(NEW_YEAR));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(DEFAULT));
        assertEquals(NEW_YEAR, storedIcon());

        // Asking for the current icon (in any case) changes nothing.
        CommonUtils.setAppIcon("NEW_YEAR");
        controller.restart().resume().pause().stop();
        assertEquals(NEW_YEAR, storedIcon());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(NEW_YEAR));

        // An empty name goes back to the default alias, disabling the stored one.
        CommonUtils.setAppIcon("");
        // An empty name maps to the default alias, which is enabled while the stored new_year
        // alias is disabled and the default name saved.
        controller.restart().resume().pause().stop();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(DEFAULT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(NEW_YEAR));
        assertEquals(DEFAULT, storedIcon());
    }
}
