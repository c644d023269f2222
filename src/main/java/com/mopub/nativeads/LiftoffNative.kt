/*
 * Loads a Liftoff native ad for MoPub. loadNativeAd stores the listener, sets Liftoff's privacy
 * flags, and creates and loads an LONative for the server-supplied adUnitID with this object as
 * its listener. On success the LONative is wrapped in a LiftoffNativeAd and handed to the stored
 * listener. Later clicks and impressions go to that wrapper, and failures are logged and passed on
 * as NativeErrorCode values.
 */
package com.mopub.nativeads

import android.app.Activity
import android.content.Context

import com.mopub.common.MoPub
import com.mopub.common.logging.MoPubLog
import com.mopub.common.logging.MoPubLog.AdapterLogEvent
import com.mopub.nativeads.NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR
import com.mopub.nativeads.NativeErrorCode.NETWORK_NO_FILL

import io.liftoff.liftoffads.Liftoff
import io.liftoff.liftoffads.nativeads.LONative
import io.liftoff.liftoffads.privacy.LOPrivacySettings

class LiftoffNative : CustomEventNative(), LONative.LONativeListener {
    private var loAdUnitID: String? = null
    private var customEventNativeListener: CustomEventNativeListener? = null
    private var loNative: LONative? = null
    private var nativeAd: LiftoffNativeAd? = null

    private val adapterName: String = this.javaClass.simpleName

    override fun loadNativeAd(
        context: Context,
        customEventNativeListener: CustomEventNativeListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        // Stored first so that failWith can notify the caller even when the Activity check fails.
        this.customEventNativeListener = customEventNativeListener
        if (context !is Activity) {
            failWith(NATIVE_ADAPTER_CONFIGURATION_ERROR, "Aborting ad load. Context needs to be an instance of Activity.")
            return
        }

        MoPub.getPersonalInformationManager()?.let {
            LOPrivacySettings.gdprApplicable = it.gdprApplies() ?: false
        }
        LOPrivacySettings.hasUserConsent = MoPub.canCollectPersonalInformation()

        // A missing adUnitID goes to failWith, and loAdUnitID stays null in that failure's log
        // line.
        serverExtras["adUnitID"]?.let { adUnitID ->
            this.loAdUnitID = adUnitID

            MoPubLog.log(adUnitID, AdapterLogEvent.LOAD_ATTEMPTED, adapterName)

            loNative = Liftoff.newNative(context, adUnitID, null, this)

            loNative?.load()
        } ?: failWith(NATIVE_ADAPTER_CONFIGURATION_ERROR, "Missing Liftoff adUnitID.")
    }

    /**
     * The wrapper copies title, text, images and call to action from the LONative in its
     * constructor. It is kept so later click and impression callbacks can reach it.
     */
    override fun onNativeLoaded(lon: LONative) {
        nativeAd = LiftoffNativeAd(lon)
        customEventNativeListener?.onNativeAdLoaded(nativeAd!!)
    }

    override fun onNativeFailed(lon: LONative, error: String?) {
        failWith(NETWORK_NO_FILL, "Native ad failed: $error.")
    }

    override fun onNativeDisplayFailed(lon: LONative, error: String?) {
        val errorCode = NativeErrorCode.UNSPECIFIED
        MoPubLog.log(loAdUnitID, AdapterLogEvent.SHOW_FAILED, adapterName, errorCode.intCode, errorCode)
        MoPubLog.log(AdapterLogEvent.CUSTOM, adapterName, "Native ad show failed: $error.")
        customEventNativeListener?.onNativeAdFailed(errorCode)
    }

    /**
     * Before a successful load nativeAd is null, so the event is dropped.
     */
    override fun onNativeClicked(lon: LONative) {
        nativeAd?.notifyAdClicked()
    }

    override fun onNativeImpression(lon: LONative) {
        nativeAd?.notifyAdImpressed()
    }

    /**
     * Shared by the load-time failures: logs LOAD_FAILED with the current loAdUnitID, then the
     * message, then notifies the stored listener.
     */
    private fun failWith(errorCode: NativeErrorCode, msg: String) {
        MoPubLog.log(loAdUnitID, AdapterLogEvent.LOAD_FAILED, adapterName, errorCode.intCode, errorCode)
        MoPubLog.log(AdapterLogEvent.CUSTOM, adapterName, msg)

        customEventNativeListener?.onNativeAdFailed(errorCode)
    }

}
