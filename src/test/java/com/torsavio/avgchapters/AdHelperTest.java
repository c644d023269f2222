/*
 * Clicks the ad buttons AdHelper adds to a layout and checks which messages reach the game or the
 * ad SDK's log.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxRewardedAd;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    @Test
    public void buttonsShowRewardedThenInterstitialAndOpenDebugger() {
        // Empties the rewarded ad registry so no ad object left over from an earlier test is
        // reused.
        Map<?, ?> ads = ReflectionHelpers.getStaticField(MaxRewardedAd.class, "INSTANCES");
        ads.clear();
        AppActivity activity = GameHost.start();
        FrameLayout layout = new FrameLayout(activity);
        AdHelper.AddButton(layout, activity);

        // since(n) is expected to return only the messages sent after index n.
        int n = GameHost.unityMessages().size();
        layout.findViewById(1).performClick();
        assertTrue(MopubAdMgrTest.since(n).contains(
                "AdGameObject.OnMopubVideoClosed({\"rewardType\":\"\",\"rewardNum\":1,\"placementName\":\""
                        + MopubAdMgr.RewardId1 + "\"})"));

        String shown = MopubAdMgrTest.msg("OnMopubInterstitialShown", MopubAdMgr.InterstitialId);
        n = GameHost.unityMessages().size();
        layout.findViewById(5).performClick();
        assertTrue(MopubAdMgrTest.since(n).contains(shown));
        n = GameHost.unityMessages().size();
        // Showing an interstitial leaves it not ready until work posted on the main looper runs.
        // idle(0) runs that work, so the third click shows it again, and since(n) still counts
        // from before the second click.
        layout.findViewById(5).performClick(); // not ready again yet: nothing shown
        assertTrue(MopubAdMgrTest.since(n).isEmpty());
        GameHost.idle(0);
        layout.findViewById(5).performClick();
        assertTrue(MopubAdMgrTest.since(n).contains(shown));

        layout.findViewById(9).performClick();
        // Button 9 should only log showMediationDebugger under the "AppLovinSdk" tag.
        assertEquals(Arrays.asList("showMediationDebugger"), GameHost.logs("AppLovinSdk"));
    }
}
