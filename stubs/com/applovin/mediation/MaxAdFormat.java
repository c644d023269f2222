// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): the ad formats used here, each with a display name.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
