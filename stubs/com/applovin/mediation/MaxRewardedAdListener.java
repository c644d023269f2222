// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): ad callbacks plus the reward callback of a rewarded ad.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
