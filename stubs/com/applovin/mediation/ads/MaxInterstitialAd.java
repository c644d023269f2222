// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): an interstitial ad for one ad unit; loads always fill.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAdBase {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        // The activity is ignored here; MAX shows the ad over it.
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        setBaseListener(listener);
    }
}
