// Stand-in for the DraraTix ads SDK (an ad service, not rebuilt here): only what the adapters call.
// showAd plays the whole ad at once; a rewarded ad grants a reward named after its placement, worth 1.
package com.draratix.android.sdk.placement

import android.util.Log

import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors

interface PlacementListener {
    fun onAdAvailable(placement: Placement)
    fun onAdNotAvailable(placement: Placement)
    fun onAdExpired(placement: Placement)
    fun onAdStarted(placement: Placement)
    fun onAdClosed(placement: Placement, finished: Boolean)
    fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors)
}

interface RewardedPlacementListener : PlacementListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int)
}

class Placement(private val name: String) {
    private var listener: PlacementListener? = null
    private var adAvailable = false

    fun setPlacementListener(listener: PlacementListener) {
        this.listener = listener
    }

    fun loadAd() {
        Log.d(DraraTix.TAG, "placement loadAd('$name')")
        adAvailable = DraraTix.isOnline()
        if (adAvailable) listener?.onAdAvailable(this) else listener?.onAdNotAvailable(this)
    }

    fun isAdAvailable(): Boolean = adAvailable

    fun showAd() {
        if (!adAvailable) {
            listener?.onAdDisplayError(this, DraraTixErrors.NO_AD_AVAILABLE)
            return
        }
        adAvailable = false
        listener?.onAdStarted(this)
        (listener as? RewardedPlacementListener)?.onAdRewarded(this, name, 1)
        listener?.onAdClosed(this, true)
    }
}
