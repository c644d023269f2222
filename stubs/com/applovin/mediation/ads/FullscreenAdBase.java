// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): shared behaviour of the full-screen ads; every load fills on the main looper, show runs its callbacks synchronously.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAdBase {
    final String adUnitId;
    final MaxAd ad;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    boolean ready;

    FullscreenAdBase(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.ad = new SimpleAd(adUnitId, format);
    }

    void setBaseListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Always fills: posts to the main looper, which marks the ad ready and reports onAdLoaded. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Runs displayed, revenue, reward (rewarded ads only) and hidden callbacks in order. */
    public void showAd() {
        MaxAdListener l = listener;
        if (!ready) {
            if (l != null) {
                l.onAdDisplayFailed(ad, new SimpleError(-1, "ad not ready"));
            }
            return;
        }
        ready = false;
        // These callbacks run before showAd returns; in MAX they come later, as the ad activity
        // shows and closes.
        if (l != null) {
            l.onAdDisplayed(ad);
        }
        MaxAdRevenueListener r = revenueListener;
        if (r != null) {
            r.onAdRevenuePaid(ad);
        }
        onShownBeforeHidden(l);
        if (l != null) {
            l.onAdHidden(ad);
        }
    }

    /** Hook between revenue and hidden; the rewarded ad grants its reward here. */
    void onShownBeforeHidden(MaxAdListener l) {
    }

    static final class SimpleAd implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;

        SimpleAd(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public double getRevenue() {
            // Always 0 here, whereas MAX reports the estimated revenue of the shown ad.
            return 0.0;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }

        @Override
        public String getPlacement() {
            return "";
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }
    }

    static final class SimpleError implements MaxError {
        private final int code;
        private final String message;

        SimpleError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
