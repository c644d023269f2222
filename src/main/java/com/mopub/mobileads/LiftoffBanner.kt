/*
 * Loads a Liftoff banner for the MoPub mediation layer and relays its events. load checks that the
 * context is an Activity, passes GDPR and consent state to the SDK, reads the ad unit ID from the
 * ad data extras, maps the requested height to a Liftoff size and creates the banner. The SDK then
 * reports back through the listener callbacks on this object. Those callbacks forward load,
 * impression, click and failure events to MoPub's load and interaction listeners. The view
 * returned by getAdView exists only from banner creation until onInvalidate detaches and destroys
 * it.
 */
package com.mopub.mobileads

import android.app.Activity
import android.content.Context
import android.view.View

import com.mopub.common.LifecycleListener
import com.mopub.common.MoPub
import com.mopub.common.logging.MoPubLog
import com.mopub.common.privacy.PersonalInfoManager
import com.mopub.common.util.Views

import io.liftoff.liftoffads.Liftoff
import io.liftoff.liftoffads.banners.LOBanner
import io.liftoff.liftoffads.common.AdSize
import io.liftoff.liftoffads.privacy.LOPrivacySettings

class LiftoffBanner : BaseAd(), LOBanner.LOBannerListener {
    private val adapterName = this.javaClass.simpleName

    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        return false
    }

    private var loBanner: LOBanner? = null
    private var loAdUnitID = ""

    override fun getAdNetworkId(): String = loAdUnitID
    override fun getLifecycleListener(): LifecycleListener? = null
    override fun getAdView(): View? = loBanner

    override fun load(context: Context, adData: AdData) {
        // Impressions and clicks are forwarded by onBannerImpression and onBannerClicked, so
        // MoPub's automatic tracking is switched off here.
        setAutomaticImpressionAndClickTracking(false)

        if (context !is Activity) {
            MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED, adapterName, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR.intCode, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, adapterName, "Aborting ad load. Context needs to be an instance of Activity.")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        (MoPub.getPersonalInformationManager() as? PersonalInfoManager)?.let {
            // A null result from gdprApplies is treated as not applicable.
            LOPrivacySettings.setGdprApplicable(it.gdprApplies() == true)
        }
        LOPrivacySettings.setHasUserConsent(MoPub.canCollectPersonalInformation())

        // If the ad unit ID is absent or not a String, the load fails here and no banner is created.
        loAdUnitID = adData.extras[LiftoffAdapterConfiguration.AD_UNIT_ID_KEY] as? String ?: run {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, adapterName, "Missing Liftoff adUnitID.")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }
        MoPubLog.log(loAdUnitID, MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED, adapterName)

        // Heights from 91 to 249, and heights of zero or below, fall to FLEX_ALL. For example, 50
        // selects the phone size, 90 the tablet size and 250 the medium rectangle size.
        val bannerSize = when (adData.adHeight) {
            in 1..50 -> AdSize.PHONE_BANNER_FLEX_WIDTH
            in 51..90 -> AdSize.TABLET_BANNER_FLEX_WIDTH
            in 250..Int.MAX_VALUE -> AdSize.MRECT_FLEX_WIDTH
            else -> AdSize.FLEX_ALL
        }

        loBanner = Liftoff.newBanner(context, loAdUnitID, bannerSize, this)
        // If the "adm" markup is absent or is not a String, an empty string is passed instead.
        loBanner?.load(adData.extras["adm"] as? String ?: "")
    }

    override fun onBannerLoaded(banner: LOBanner) {
        MoPubLog.log(adNetworkId, MoPubLog.AdapterLogEvent.LOAD_SUCCESS, adapterName)
        mLoadListener?.onAdLoaded()
        AdViewController.setShouldHonorServerDimensions(banner)
    }

    override fun onBannerFailed(banner: LOBanner, error: String?) {
        val errorCode = MoPubErrorCode.UNSPECIFIED
        MoPubLog.log(adNetworkId, MoPubLog.AdapterLogEvent.LOAD_FAILED, adapterName, errorCode.intCode, errorCode)
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, adapterName, "Banner failed: $error.")
        mLoadListener?.onAdLoadFailed(errorCode)
        mInteractionListener?.onAdFailed(errorCode)
    }

    override fun onBannerClicked(banner: LOBanner) {
        MoPubLog.log(adNetworkId, MoPubLog.AdapterLogEvent.CLICKED, adapterName)
        mInteractionListener?.onAdClicked()
    }

    override fun onBannerImpression(banner: LOBanner) {
        MoPubLog.log(adNetworkId, MoPubLog.AdapterLogEvent.SHOW_SUCCESS, adapterName)
        mInteractionListener?.onAdImpression()
    }

    override fun onBannerDisplayFailed(banner: LOBanner, error: String?) {
        val errorCode = MoPubErrorCode.UNSPECIFIED
        MoPubLog.log(adNetworkId, MoPubLog.AdapterLogEvent.SHOW_FAILED, adapterName, errorCode.intCode, errorCode)
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, adapterName,"Banner show failed: $error.")
        // As in onBannerFailed, a display failure is reported to both the load listener and the
        // interaction listener.
        mLoadListener?.onAdLoadFailed(errorCode)
        mInteractionListener?.onAdFailed(errorCode)
    }

    override fun onInvalidate() {
        loBanner?.let {
            Views.removeFromParent(it)
            loBanner?.destroy()
        } ?: return
        loBanner = null
        MoPubLog.log(adNetworkId, MoPubLog.AdapterLogEvent.CUSTOM, adapterName,"Banner destroyed.")
    }
}
