package com.mopub.nativeads

import android.view.View

import io.liftoff.liftoffads.nativeads.LONative

/**
 * Implementation of a MoPub native ad that loads a Liftoff.io ad.
 */
internal class LiftoffNativeAd(val loNative: LONative) : StaticNativeAd() {

    /**
     * Fills the MoPub fields from the Liftoff ad at construction, so they are set once the ad
     * reaches onNativeAdLoaded.
     */
    init {
        loNative.populate(object : LONative.Adapter {
            override fun setCallToAction(value: String) {
                this@LiftoffNativeAd.callToAction = value
            }

            override fun setTitle(value: String) {
                this@LiftoffNativeAd.title = value
            }

            override fun setDescription(value: String) {
                // Liftoff's description maps to MoPub's text field.
                this@LiftoffNativeAd.text = value
            }

            override fun setIconURL(value: String) {
                this@LiftoffNativeAd.iconImageUrl = value
            }

            override fun setMainImageURL(value: String) {
                this@LiftoffNativeAd.mainImageUrl = value
            }
        })
    }

    /**
     * Clean up the Liftoff.io native ad.
     */
    override fun destroy() {
        loNative.destroy()
    }

    /**
     * Prepare this ad to be clicked on.
     *
     * @param view The view that contains all your ad-related views.
     */
    override fun prepare(view: View) {
        // Lets Liftoff attach its click handling to the ad's views.
        loNative.prepare(view)
    }
}
