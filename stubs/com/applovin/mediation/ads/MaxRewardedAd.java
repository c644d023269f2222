// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): a rewarded ad, one object per ad unit; grants a plain reward on every show.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAdBase {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    /**
     * Every show grants this fixed reward of amount 1 with an empty label, while the SDK reports
     * the reward configured for the ad unit.
     */
    private static final MaxReward REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.rewardedListener = listener;
        setBaseListener(listener);
    }

    @Override
    void onShownBeforeHidden(MaxAdListener l) {
        MaxRewardedAdListener r = rewardedListener;
        if (r != null) {
            r.onUserRewarded(ad, REWARD);
        }
    }
}
