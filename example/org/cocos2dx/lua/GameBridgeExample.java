/*
 * Launches the app under Robolectric the way a device would, then makes a few of the Java calls
 * the game normally makes. After each call it prints a step title and every message the Java side
 * has sent to the game since the previous step. Messages to the game show up as log entries under
 * the "Unity" tag, so step reads that tag's log from where it last stopped. The main looper is
 * paused, so idle must run the work each call posted before its result is printed.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.torsavio.avgchapters.CommonUtils;
import com.torsavio.avgchapters.MarsUtil;
import com.torsavio.avgchapters.MopubAdMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The start: runs the app (MyApplication, then AppActivity from its launcher intent) and plays the
 * Unity scripts' part for a few bridge calls, printing each message the Java side sends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeExample {
    /**
     * Number of "Unity" log entries already printed. It only grows, so each message is printed
     * once, under the first step that follows it.
     */
    private int printed;

    @Test
    public void run() {
        // The host's part: Android creates the manifest's providers; Robolectric leaves that to us.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, so AppActivity.onCreate has
        // added the splash before the first step reads its visibility.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        idle(0);
        step("app started: splash visible = " + (MarsUtil.bgView.getVisibility() == View.VISIBLE));

        step("CommonUtils.getNetworkType() = " + CommonUtils.getNetworkType());

        MarsUtil.showInputArea(1, 20, "Hello", "Say something", "tag");
        idle(300);
        step("MarsUtil.showInputArea(1, 20, \"Hello\", ...): content = " + MarsUtil.getInputAreaConent(1));

        boolean ready = MopubAdMgr.isRewardVideoAvaliable(MopubAdMgr.RewardId1);
        step("MopubAdMgr.isRewardVideoAvaliable = " + ready);
        MopubAdMgr.showRewardVideo(MopubAdMgr.RewardId1);
        idle(0);
        step("MopubAdMgr.showRewardVideo");

        MarsUtil.CloseAndroidView("");
        // 600 ms lets the splash fade finish; AppStartTest shows the same wait leaves it GONE.
        idle(600);
        step("MarsUtil.CloseAndroidView: splash visible = " + (MarsUtil.bgView.getVisibility() == View.VISIBLE));
        activity.finish();
    }

    private static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void step(String title) {
        System.out.println("> " + title);
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        for (; printed < unity.size(); printed++) {
            System.out.println("    to the game: " + unity.get(printed).msg);
        }
    }
}
