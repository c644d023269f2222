// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): the reward given for a watched rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
