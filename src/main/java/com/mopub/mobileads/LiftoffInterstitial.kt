/*
 * Adapts a Liftoff interstitial to MoPub's BaseAd. load sets Liftoff's privacy flags, reads the ad
 * unit ID and markup from the ad data, then creates an LOInterstitial with this object as its
 * listener and loads it. The Liftoff callbacks log each event and forward load outcomes to
 * mLoadListener and display events to mInteractionListener. show plays the interstitial that load
 * created, and onInvalidate destroys it and clears the reference, so load must run before show has
 * anything to play.
 */
package com.mopub.mobileads

import android.app.Activity
import android.content.Context

import com.mopub.common.LifecycleListener
import com.mopub.common.MoPub
import com.mopub.common.logging.MoPubLog
import com.mopub.common.logging.MoPubLog.AdapterLogEvent

import io.liftoff.liftoffads.Liftoff
import io.liftoff.liftoffads.interstitials.LOInterstitial
import io.liftoff.liftoffads.privacy.LOPrivacySettings

open class LiftoffInterstitial : BaseAd(), LOInterstitial.LOInterstitialListener {
    /**
     * Stays empty until load finds an adUnitID; getAdNetworkId returns it for the log lines that
     * pass adNetworkId.
     */
    private var loAdUnitID = ""
    private var loInterstitial: LOInterstitial? = null

    override fun onInterstitialClicked(interstitial: LOInterstitial) {
        MoPubLog.log(adNetworkId, AdapterLogEvent.CLICKED, adapterName)
        mInteractionListener?.onAdClicked()
    }

    override fun onInterstitialDismissed(interstitial: LOInterstitial) {
        MoPubLog.log(adNetworkId, AdapterLogEvent.CUSTOM, adapterName, "Interstitial dismissed.")
        mInteractionListener?.onAdDismissed()
    }

    /**
     * Any display failure is reported as UNSPECIFIED to both listeners; Liftoff's error text goes
     * only to the log.
     */
    override fun onInterstitialDisplayFailed(
            interstitial: LOInterstitial,
            error: String?
    ) {
        val errorCode = MoPubErrorCode.UNSPECIFIED
        MoPubLog.log(adNetworkId, AdapterLogEvent.SHOW_FAILED, adapterName, errorCode.intCode, errorCode)
        MoPubLog.log(AdapterLogEvent.CUSTOM, adapterName, "Interstitial show failed: $error.")
        mLoadListener?.onAdLoadFailed(errorCode)
        mInteractionListener?.onAdFailed(errorCode)
    }

    /**
     * Same reporting as a display failure, but it is logged as LOAD_FAILED.
     */
    override fun onInterstitialFailed(interstitial: LOInterstitial, error: String?) {
        val errorCode = MoPubErrorCode.UNSPECIFIED
        MoPubLog.log(adNetworkId, AdapterLogEvent.LOAD_FAILED, adapterName, errorCode.intCode, errorCode)
        MoPubLog.log(AdapterLogEvent.CUSTOM, adapterName, "Interstitial failed: $error.")
        mLoadListener?.onAdLoadFailed(errorCode)
        mInteractionListener?.onAdFailed(errorCode)
    }

    override fun onInterstitialImpression(interstitial: LOInterstitial) {
        MoPubLog.log(adNetworkId, AdapterLogEvent.SHOW_SUCCESS, adapterName)
        MoPubLog.log(adNetworkId, AdapterLogEvent.CUSTOM, adapterName, "Interstitial impression.")
        mInteractionListener?.onAdImpression()
    }

    override fun onInterstitialLoaded(interstitial: LOInterstitial) {
        MoPubLog.log(adNetworkId, AdapterLogEvent.LOAD_SUCCESS, adapterName)
        mLoadListener?.onAdLoaded()
    }

    override fun onInterstitialShown(interstitial: LOInterstitial) {
        mInteractionListener?.onAdShown()
    }

    /**
     * No SDK setup happens here; the Liftoff interstitial is created directly in load.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean = false

    override fun getAdNetworkId(): String = loAdUnitID

    override fun getLifecycleListener(): LifecycleListener? = null

    override fun load(context: Context, adData: AdData) {

        // Turned off because the Liftoff click and impression callbacks above report these events
        // themselves.
        setAutomaticImpressionAndClickTracking(false)

        // A non-Activity context fails the load before privacy flags or the ad unit ID are
        // touched.
        if (context !is Activity) {
            val errorCode = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR
            MoPubLog.log(AdapterLogEvent.LOAD_FAILED, adapterName, errorCode.intCode, errorCode)
            MoPubLog.log(AdapterLogEvent.CUSTOM, adapterName, "Aborting ad load. Context needs to be an instance of Activity.")
            mLoadListener?.onAdLoadFailed(errorCode)
            return
        }

        // Privacy flags are set globally on LOPrivacySettings before the interstitial is created;
        // a null gdprApplies result counts as not applicable.
        MoPub.getPersonalInformationManager()?.let {
            LOPrivacySettings.gdprApplicable = it.gdprApplies() ?: false
        }
        LOPrivacySettings.hasUserConsent = MoPub.canCollectPersonalInformation()

        val extras = adData.extras
        val adUnitID = extras["adUnitID"]
        // Without an adUnitID the load fails, and loAdUnitID keeps whatever value it held before.
        if (adUnitID == null) {
            MoPubLog.log(AdapterLogEvent.CUSTOM, adapterName, "Missing Liftoff adUnitID.")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        loAdUnitID = adUnitID!!

        MoPubLog.log(adNetworkId, AdapterLogEvent.LOAD_ATTEMPTED, adapterName)
        loInterstitial = Liftoff.newInterstitial(context, loAdUnitID, this)

        // If "adm" is absent from the extras, an empty string is passed as the markup.
        loInterstitial?.load(extras["adm"] ?: "")

    }


    /**
     * With no interstitial this returns at once, so nothing is logged and the reference is
     * untouched.
     */
    override fun onInvalidate() {
        loInterstitial?.let {
            it.destroy()
        } ?: return

        loInterstitial = null

        MoPubLog.log(adNetworkId, AdapterLogEvent.CUSTOM, adapterName, "Interstitial destroyed.")
    }

    /**
     * If load never created an interstitial, the show failure is only logged as NETWORK_NO_FILL;
     * neither listener is told.
     */
    override fun show() {
        MoPubLog.log(adNetworkId, AdapterLogEvent.SHOW_ATTEMPTED, adapterName)

        loInterstitial?.let {
            it.showAd()
        } ?:let{
            MoPubLog.log(
                    adNetworkId,
                    AdapterLogEvent.SHOW_FAILED,
                    adapterName,
                    MoPubErrorCode.NETWORK_NO_FILL.intCode,
                    MoPubErrorCode.NETWORK_NO_FILL
            )
        }

    }

    /**
     * Open so the rewarded subclass can override it; simpleName comes from the runtime class, not
     * this declaring class.
     */
    internal open val adapterName: String = this.javaClass.simpleName
}
