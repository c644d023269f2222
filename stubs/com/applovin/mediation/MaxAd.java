// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): the data of a loaded or shown ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getPlacement();

    String getNetworkPlacement();
}
