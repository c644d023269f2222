/*
 * Starts the Liftoff SDK from a configuration map supplied by the mediation layer and reports the
 * outcome to the caller's listener. The whole step holds a lock on the class object, so concurrent
 * calls run one at a time. A non-blank API key must be present before the SDK log level is matched
 * to the MoPub level and the SDK is started. The optional debug flag is applied after that. The
 * version, name and bidding-token members are plain getters, and the token is fetched from the SDK
 * on each call.
 */
package com.mopub.mobileads

import android.content.Context

import com.mopub.common.BaseAdapterConfiguration
import com.mopub.common.OnNetworkInitializationFinishedListener
import com.mopub.common.logging.MoPubLog

import io.liftoff.liftoffads.Liftoff

class LiftoffAdapterConfiguration : BaseAdapterConfiguration() {
    override fun getAdapterVersion(): String = ADAPTER_VERSION
    override fun getBiddingToken(context: Context): String? {
        return Liftoff.biddingToken(context)
    }
    override fun getMoPubNetworkName(): String = ADAPTER_NAME
    override fun getNetworkSdkVersion(): String = "1.4.0"

    override fun initializeNetwork(context: Context, configuration: Map<String, String?>?, listener: OnNetworkInitializationFinishedListener) {
        synchronized(LiftoffAdapterConfiguration::class.java) {
            // This becomes true only once initializeSDK returns, so an exception from setDebug
            // afterwards is logged but the listener still receives success.
            var isLiftoffInitialized = false
            try {
                if (configuration == null || configuration.isEmpty()) {
                    throw Exception("Configuration is empty.")
                }

                val apiKey = configuration[API_KEY_KEY]
                if (apiKey.isNullOrBlank()) throw Exception("API key is missing.")

                // Liftoff SDK log level configuration
                when (MoPubLog.getLogLevel()) {
                    MoPubLog.LogLevel.DEBUG -> Liftoff.setLogLevel(Liftoff.LogLevel.DEBUG)
                    MoPubLog.LogLevel.INFO -> Liftoff.setLogLevel(Liftoff.LogLevel.INFO)
                    MoPubLog.LogLevel.NONE -> Liftoff.setLogLevel(Liftoff.LogLevel.NONE)
                    else -> Liftoff.setLogLevel(Liftoff.LogLevel.ERROR)
                }

                Liftoff.initializeSDK(context, apiKey)
                isLiftoffInitialized = true

                // Liftoff SDK debug mode configuration
                configuration[DEBUG_KEY]?.let {
                    // toBoolean is true only for "true", ignoring case, so a value such as "1"
                    // turns debug mode off.
                    Liftoff.setDebug(it.toBoolean())
                }

                // The early return still runs the finally block, so the listener is notified
                // exactly once on every path, whether initialization succeeds or fails.
                return
            } catch (exception: Exception) {
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "Initializing failed: ${exception.message}")
            } finally {
                listener.onNetworkInitializationFinished(LiftoffAdapterConfiguration::class.java, when (isLiftoffInitialized) {
                    true -> MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS
                    else -> MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR
                })
            }
        }
    }

    companion object {
        const val API_KEY_KEY = "apiKey"
        const val AD_UNIT_ID_KEY = "adUnitID"
        const val DEBUG_KEY = "debug"
        private const val ADAPTER_NAME = "liftoff"
        private const val ADAPTER_VERSION = "1.0.0"
    }
}
