/*
 * Drives MopubAdMgr, which wraps AppLovin MAX rewarded and interstitial ads and reports each step
 * to the game as "AdGameObject.<method>(json)". Launching the app creates MopubAdMgr.instance and
 * loads RewardId1 and InterstitialId. As driven here, showing runs the displayed, impression,
 * reward and hidden steps at once, while reloads and retries run on later main-looper passes. The
 * tests take a message count first and compare only what follows. MaxRewardedAd keeps its
 * instances in a static INSTANCES map, which is emptied before each test so each launch creates
 * its units afresh.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MopubAdMgrTest {
    private static final String REWARD = MopubAdMgr.RewardId1;
    private static final String INTER = MopubAdMgr.InterstitialId;

    @Before
    public void forgetRewardedAds() {
        // Clearing the map keeps a unit from an earlier test, with its listener and state, from
        // answering this test's launch.
        Map<?, ?> ads = ReflectionHelpers.getStaticField(MaxRewardedAd.class, "INSTANCES");
        ads.clear();
    }

    /**
     * Builds the smallest payload, holding only placementName.
     */
    static String msg(String method, String unit) {
        return "AdGameObject." + method + "({\"placementName\":\"" + unit + "\"})";
    }

    /**
     * Copies the messages after an earlier count, so later logging cannot change the result.
     */
    static List<String> since(int from) {
        List<String> all = GameHost.unityMessages();
        return new ArrayList<>(all.subList(from, all.size()));
    }

    /**
     * Builds a MaxAd with the fixed placement "level_end" and network placement "np-7"; the unit,
     * format, revenue and network come from the arguments.
     */
    static MaxAd ad(String unit, MaxAdFormat format, double revenue, String network) {
        return new MaxAd() {
            public String getAdUnitId() { return unit; }
            public double getRevenue() { return revenue; }
            public String getNetworkName() { return network; }
            public MaxAdFormat getFormat() { return format; }
            public String getPlacement() { return "level_end"; }
            public String getNetworkPlacement() { return "np-7"; }
        };
    }

    @Test
    public void rewardedLoadsShowsRewardsAndClosesOnlyAfterReward() throws Exception {
        GameHost.start();
        // Launching alone loads the rewarded unit and reports success.
        assertTrue(GameHost.unityMessages().contains(msg("OnMopubVideoLoadSuccess", REWARD)));
        assertTrue(MopubAdMgr.isRewardVideoAvaliable(REWARD));

        int n = GameHost.unityMessages().size();
        MopubAdMgr.showRewardVideo(REWARD);
        List<String> shown = since(n);
        // Four messages in order: opened, impression from the revenue callback, completed from the
        // reward, and closed.
        assertEquals(4, shown.size());
        assertEquals(msg("OnMopubVideoOpened", REWARD), shown.get(0));
        assertTrue(shown.get(1).startsWith("AdGameObject.OnMopubOnImpression("));
        // Completed carries rewardNum as the string "0" with an empty rewardType, while Closed
        // carries the number 1.
        assertEquals("AdGameObject.OnMopubVideoCompleted({\"rewardType\":\"\",\"rewardNum\":\"0\",\"placementName\":\""
                + REWARD + "\"})", shown.get(2));
        assertEquals("AdGameObject.OnMopubVideoClosed({\"rewardType\":\"\",\"rewardNum\":1,\"placementName\":\""
                + REWARD + "\"})", shown.get(3));
        // A shown ad is not available again until its reload finishes.
        assertFalse(MopubAdMgr.isRewardVideoAvaliable(REWARD));

        // the closed ad reloads; a second close without a new reward sends no Closed
        GameHost.idle(0);
        assertTrue(MopubAdMgr.isRewardVideoAvaliable(REWARD));
        n = GameHost.unityMessages().size();
        // Hiding again without a new reward sends no Closed; the only later message is the
        // reload's load success.
        MopubAdMgr.instance.onAdHidden(ad(REWARD, MaxAdFormat.REWARDED, 0, "x"));
        GameHost.idle(0);
        assertEquals(Arrays.asList(msg("OnMopubVideoLoadSuccess", REWARD)), since(n));

        // an unknown unit asked for is created and starts loading
        assertFalse(MopubAdMgr.isRewardVideoAvaliable("other_unit"));
        // The previous query returned false but created the unit, and one looper pass loads it.
        GameHost.idle(0);
        assertTrue(MopubAdMgr.isRewardVideoAvaliable("other_unit"));
    }

    @Test
    public void interstitialShowsAndDismissesAndCacheUnitLoads() {
        GameHost.start();
        assertTrue(GameHost.unityMessages().contains(msg("OnMopubInterstitialLoaded", INTER)));
        assertTrue(MopubAdMgr.isInterstitialReady());
        assertTrue(MopubAdMgr.isAllInterReady());

        int n = GameHost.unityMessages().size();
        // The argument is not used: the fixed InterstitialId is the one shown.
        MopubAdMgr.showInterstitial("ignored");
        List<String> shown = since(n);
        assertEquals(3, shown.size());
        assertEquals(msg("OnMopubInterstitialShown", INTER), shown.get(0));
        assertTrue(shown.get(1).startsWith("AdGameObject.OnMopubOnImpression("));
        assertEquals(msg("OnMopubInterstitialDismissed", INTER), shown.get(2));
        assertFalse(MopubAdMgr.isInterstitialReady());
        // isAllInterReady is false while the main unit reloads and becomes true once it loads.
        assertFalse(MopubAdMgr.isAllInterReady());
        GameHost.idle(0);
        assertTrue(MopubAdMgr.isAllInterReady());

        // The cache unit is a second interstitial. isInterstitialReady stays true from the main
        // unit, but isAllInterReady waits until the cache unit also loads on the next looper pass.
        MopubAdMgr.openInterstitialCache(true, "cache_unit");
        MopubAdMgr.loadInterstitialCache();
        assertTrue(MopubAdMgr.isInterstitialReady());
        assertFalse(MopubAdMgr.isAllInterReady());
        GameHost.idle(0);
        assertTrue(GameHost.unityMessages().contains(msg("OnMopubInterstitialLoaded", "cache_unit")));
        assertTrue(MopubAdMgr.isAllInterReady());
    }

    @Test
    public void revenueIsSentAsNestedIlrdJson() throws Exception {
        GameHost.start();
        int n = GameHost.unityMessages().size();
        // A single revenue callback sends exactly one impression message.
        MopubAdMgr.instance.onAdRevenuePaid(ad(INTER, MaxAdFormat.INTERSTITIAL, 0.25, "Meta"));
        List<String> sent = since(n);
        assertEquals(1, sent.size());
        String prefix = "AdGameObject.OnMopubOnImpression(";
        assertTrue(sent.get(0).startsWith(prefix));
        // Stripping the prefix and trailing parenthesis leaves JSON. Its impressionId is the ad
        // unit id, and ilrdJson inside it is a nested JSON string.
        JSONObject data = new JSONObject(sent.get(0).substring(prefix.length(), sent.get(0).length() - 1));
        assertEquals(INTER, data.getString("impressionId"));
        JSONObject ilrd = new JSONObject(data.getString("ilrdJson"));
        // countryCode comes from the default Locale, not from the ad.
        assertEquals(java.util.Locale.getDefault().getCountry(), ilrd.getString("countryCode"));
        assertEquals(0.25, ilrd.getDouble("revenue"), 0);
        assertEquals("Meta", ilrd.getString("adgroup_name"));
        assertEquals(INTER, ilrd.getString("adUnitId"));
        // The INTERSTITIAL format is written as "Interstitial".
        assertEquals("Interstitial", ilrd.getString("adFormat"));
        assertEquals("level_end", ilrd.getString("placement"));
        assertEquals("np-7", ilrd.getString("networkPlacement"));

        // an ad without a format is dropped
        MopubAdMgr.instance.onAdRevenuePaid(ad(INTER, null, 0.25, "Meta"));
        // The count is unchanged, so the formatless ad sent nothing.
        assertEquals(n + 1, GameHost.unityMessages().size());
    }

    @Test
    public void loadFailureIsReportedAndRetriedWithCappedBackoff() {
        GameHost.start();
        final MopubAdMgr mgr = MopubAdMgr.instance;
        // Code 204 with the message "no fill", which is reported as errorinfo.
        final MaxError noFill = new MaxError() {
            public int getCode() { return 204; }
            public String getMessage() { return "no fill"; }
        };
        // every further load of the rewarded unit fails
        final List<Long> loads = new ArrayList<>();
        // Replacing the rewarded instance's listener makes every reload record its time and fail
        // at once, so retries keep being scheduled.
        MaxRewardedAd.getInstance(REWARD, mgr.context).setListener(new MaxRewardedAdListener() {
            public void onAdLoaded(MaxAd a) {
                loads.add(SystemClock.uptimeMillis());
                mgr.onAdLoadFailed(a.getAdUnitId(), noFill);
            }
            public void onAdLoadFailed(String u, MaxError e) { }
            public void onAdDisplayed(MaxAd a) { }
            public void onAdHidden(MaxAd a) { }
            public void onAdClicked(MaxAd a) { }
            public void onAdDisplayFailed(MaxAd a, MaxError e) { }
            public void onUserRewarded(MaxAd a, MaxReward r) { }
        });

        // a unit that was never created is not reported
        int n = GameHost.unityMessages().size();
        // A failure for a unit the manager never created sends nothing.
        mgr.onAdLoadFailed("unknown_unit", noFill);
        assertTrue(since(n).isEmpty());

        long t0 = SystemClock.uptimeMillis();
        // The failure is reported at once, and the first retry is scheduled 2000 ms later.
        mgr.onAdLoadFailed(REWARD, noFill);
        assertEquals(Arrays.asList("AdGameObject.OnMopubVideoLoadFailure({\"placementName\":\"" + REWARD
                + "\",\"errorinfo\":\"no fill\"})"), since(n));
        // Nothing loads at 1999 ms; one more millisecond brings the first reload at exactly t0 +
        // 2000.
        GameHost.idle(1999);
        assertTrue(loads.isEmpty());
        GameHost.idle(1);
        assertEquals(Arrays.asList(t0 + 2000), loads);

        // Idling to 190000 ms after t0 covers seven retries. Delays double from 2 s to 64 s and
        // then stay at 64 s: 2+4+8+16+32+64+64 = 190 s. The next retry would come at 254 s.
        GameHost.idle(188_000);
        List<Long> gaps = new ArrayList<>();
        long prev = t0;
        for (long t : loads) {
            gaps.add(t - prev);
            prev = t;
        }
        assertEquals(Arrays.asList(2000L, 4000L, 8000L, 16000L, 32000L, 64000L, 64000L), gaps);

    }

    @Test
    public void consentAndMediationDebugger() {
        GameHost.start();
        // grantConsent sets consent and clears do-not-sell; revokeConsent flips both.
        MopubAdMgr.grantConsent();
        assertTrue(AppLovinPrivacySettings.hasUserConsent(null));
        assertFalse(AppLovinPrivacySettings.isDoNotSell(null));
        MopubAdMgr.revokeConsent();
        assertFalse(AppLovinPrivacySettings.hasUserConsent(null));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(null));

        MopubAdMgr.showTeseMode();
        // showTeseMode opens the mediation debugger, seen as a single log line under the
        // AppLovinSdk tag.
        assertEquals(Arrays.asList("showMediationDebugger"), GameHost.logs("AppLovinSdk"));
    }

    @Test
    public void nothingHappensBeforeInit() {
        GameHost.start();
        // With no instance, every query returns false and every call sends no message and writes
        // no debugger log.
        MopubAdMgr.instance = null;
        int n = GameHost.unityMessages().size();
        assertFalse(MopubAdMgr.isRewardVideoAvaliable(REWARD));
        assertFalse(MopubAdMgr.isInterstitialReady());
        assertFalse(MopubAdMgr.isAllInterReady());
        MopubAdMgr.showRewardVideo(REWARD);
        MopubAdMgr.showInterstitial(INTER);
        MopubAdMgr.showTeseMode();
        GameHost.idle(0);
        assertEquals(n, GameHost.unityMessages().size());
        assertTrue(GameHost.logs("AppLovinSdk").isEmpty());
    }
}
