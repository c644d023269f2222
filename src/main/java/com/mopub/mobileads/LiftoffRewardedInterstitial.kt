/*
 * Extends the Liftoff interstitial so that, when Liftoff reports an earned reward, it logs
 * SHOULD_REWARD and passes a successful MoPubReward with fixed amount and currency to
 * mInteractionListener.
 */
package com.mopub.mobileads

import com.mopub.common.MoPubReward
import com.mopub.common.logging.MoPubLog
import com.mopub.common.logging.MoPubLog.AdapterLogEvent

import io.liftoff.liftoffads.interstitials.LOInterstitial

class LiftoffRewardedInterstitial : LiftoffInterstitial() {
    override fun onRewardEarned(interstitial: LOInterstitial) {
        val amount = -123
        val currency = ""

        MoPubLog.log(
                AdapterLogEvent.SHOULD_REWARD,
                adapterName,
                amount,
                currency
        )

        mInteractionListener?.onAdComplete(MoPubReward.success(currency, amount))
    }

    override val adapterName: String = this.javaClass.simpleName
}
