/*
 * Draws LiftoffNativeAd instances by passing view creation and binding to an LONativeRenderer
 * built from the given view binder.
 */
package com.mopub.nativeads

import android.content.Context
import android.view.View
import android.view.ViewGroup

import io.liftoff.liftoffads.nativeads.LONative
import io.liftoff.liftoffads.nativeads.LONativeRenderer

class LiftoffNativeAdRenderer(viewBinder: LONative.ViewBinder) : MoPubAdRenderer<BaseNativeAd> {
    private val loNativeAdRenderer: LONativeRenderer = LONativeRenderer(viewBinder)

    override fun createAdView(context: Context, parent: ViewGroup?): View {
        return loNativeAdRenderer.createAdView(context)
    }

    override fun renderAdView(view: View, ad: BaseNativeAd) {
        // The cast throws for any ad that supports would reject, so callers must check supports
        // first.
        loNativeAdRenderer.renderAdView(view, (ad as LiftoffNativeAd).loNative)
    }

    override fun supports(nativeAd: BaseNativeAd): Boolean {
        return nativeAd is LiftoffNativeAd
    }
}
