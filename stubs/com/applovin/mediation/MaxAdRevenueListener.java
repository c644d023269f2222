// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): callback for the revenue of a shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
