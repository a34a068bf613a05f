// Stand-in for the Google Mobile Ads SDK (AdMob, the host that loads the adapters): only what they call.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem

class MediationAdRequest(private val childDirectedTreatment: Int) {
    fun taggedForChildDirectedTreatment(): Int = childDirectedTreatment
}

interface MediationExtrasReceiver

/**
 * Here loadRewardedAd is abstract and the other formats' load methods are absent; in the SDK these
 * are open methods with default bodies.
 */
abstract class Adapter {
    abstract fun getVersionInfo(): VersionInfo
    abstract fun getSDKVersionInfo(): VersionInfo
    abstract fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    )
    abstract fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    )
}

/**
 * Lacks the SDK's onInitializationFailed(String), so an adapter here can only report success.
 */
interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
}

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(adError: AdError)
}

class MediationConfiguration {
    companion object {
        /** The key of a custom event's server parameter in its server parameters Bundle. */
        const val CUSTOM_EVENT_SERVER_PARAMETER_FIELD = "parameter"
    }
}

interface MediationRewardedAd {
    fun showAd(context: Context)
}

interface MediationRewardedAdCallback {
    fun onAdOpened()
    fun onAdClosed()
    fun onAdFailedToShow(adError: AdError)
    fun reportAdImpression()
    fun onVideoStart()
    fun onVideoComplete()
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class MediationRewardedAdConfiguration(
    val context: Context,
    val serverParameters: Bundle,
    private val childDirectedTreatment: Int
) {
    fun taggedForChildDirectedTreatment(): Int = childDirectedTreatment
}

data class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int)
