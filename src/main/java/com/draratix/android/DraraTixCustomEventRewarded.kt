/*
 * Serves DraraTix rewarded placements through the AdMob Adapter mediation API, acting both as the
 * adapter and as the MediationRewardedAd it hands back. loadRewardedAd validates the context and
 * server parameters, derives the distributor, placement name and child-directed flag, runs
 * DraraTixInitializer, then attaches a RewardedPlacementListener and loads the placement. When an
 * ad becomes available it passes itself to onSuccess and keeps the returned
 * MediationRewardedAdCallback, through which the later playback, reward, close and display-error
 * events flow. showAd shows only when the placement reports an available ad, and otherwise reports
 * a show failure.
 */
package com.draratix.android

import android.content.Context
import android.util.Log

import androidx.annotation.Keep

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.RewardedPlacementListener

@Keep
class DraraTixCustomEventRewarded : Adapter(), MediationRewardedAd {
    companion object {
        private const val TAG = "DraraTixRewarded"
    }

    /**
     * Null until onAdAvailable calls onSuccess, so events arriving before that point are dropped
     * by the safe calls.
     */
    private var rewardedAdCallback: MediationRewardedAdCallback? = null
    private var placementName = ""
    /**
     * Each read fetches the placement again by the current placementName, so showAd targets the
     * placement named by the most recent load.
     */
    private val rewardedPlacement: Placement
        get() = DraraTix.getPlacement(placementName)

    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(
            0,
            0,
            420
        )
    }

    override fun getSDKVersionInfo(): VersionInfo {
        // The version string splits on dots into three parts, so "6.0.2" yields major 6, minor 0
        // and micro 2.
        with("6.0.2".split('.')) {
            return VersionInfo(get(0).toInt(), get(1).toInt(), get(2).toInt())
        }
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        Log.d(TAG, "DraraTixCustomEventRewarded initialize not supported.")
        // Reports success at once without setting anything up; the SDK is initialized on each load
        // through DraraTixInitializer.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        Log.d(TAG, "loadRewardedAd")
        val context = adConfiguration.context

        if (context.isContextInvalid()) {
            mediationAdLoadCallback.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, "Context is invalid", "DraraTix"))
            return
        }

        // The configuration's server parameters are reduced to a single value; a null result fails
        // the load before any initialization.
        val serverParameters = adConfiguration.serverParameters.getServerParameter()
        if (serverParameters == null) {
            mediationAdLoadCallback.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, "Server parameters are null", "DraraTix"))
            return
        }

        val distributor = serverParameters.getDistributor()
        // The argument passed here is "Rewarded", matching the per-format argument the
        // interstitial and banner adapters pass.
        placementName = serverParameters.getPlacementName("Rewarded")
        val childTreatment = adConfiguration.taggedForChildDirectedTreatment() == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE

        if (distributor == null) {
            Log.e(TAG, "Distributor is invalid, initialization failed")
            mediationAdLoadCallback.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, "Distributor is invalid, initialization failed", "DraraTix"))
            return
        }

        DraraTixInitializer.initialize(context, distributor, childTreatment, object : DraraTixIf.DraraTixInitializationListener {
            override fun initializationComplete() {
                val draraTixPlacementListener = object : RewardedPlacementListener {
                    override fun onAdAvailable(placement: Placement) {
                        // onSuccess returns the callback this ad must report through; storing it
                        // here is what enables all later event forwarding.
                        rewardedAdCallback = mediationAdLoadCallback.onSuccess(this@DraraTixCustomEventRewarded)
                    }

                    override fun onAdNotAvailable(placement: Placement) {
                        Log.i(TAG, "No rewarded ad available")
                        mediationAdLoadCallback.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, "No rewarded ad available", "DraraTix"))
                    }

                    override fun onAdExpired(placement: Placement) {}

                    // A start is reported to AdMob as video start, ad opened and an impression, in
                    // that order.
                    override fun onAdStarted(placement: Placement) {
                        Log.d(TAG, "onAdStarted")
                        rewardedAdCallback?.onVideoStart()
                        rewardedAdCallback?.onAdOpened()
                        rewardedAdCallback?.reportAdImpression()
                    }

                    // Completion is signalled before the reward, so AdMob sees the video finish
                    // first.
                    override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) {
                        Log.d(TAG, "onAdRewarded")
                        rewardedAdCallback?.onVideoComplete()
                        // The DraraTix reward name and value pass through unchanged as the AdMob
                        // reward type and amount.
                        rewardedAdCallback?.onUserEarnedReward(object : RewardItem {
                            override fun getAmount(): Int = rewardValue
                            override fun getType(): String = rewardName
                        })
                    }

                    // The close is forwarded whatever the finished flag says; a reward reaches
                    // AdMob only through onAdRewarded.
                    override fun onAdClosed(placement: Placement, finished: Boolean) {
                        Log.d(TAG, "onAdClosed")
                        rewardedAdCallback?.onAdClosed()
                    }

                    // Display errors become onAdFailedToShow with ERROR_CODE_NO_FILL and the
                    // error's string form as the message.
                    override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {
                        Log.i(TAG, "Rewarded display error: $draraTixError")
                        rewardedAdCallback?.onAdFailedToShow(AdError(AdRequest.ERROR_CODE_NO_FILL, draraTixError.toString(), "DraraTix"))
                    }
                }

                rewardedPlacement.setPlacementListener(draraTixPlacementListener)
                rewardedPlacement.loadAd()
            }

            override fun initializationFailed() {
                Log.e(TAG, "DraraTix initialization failed")
                mediationAdLoadCallback.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, "DraraTix initialization failed", "DraraTix"))
            }
        })
    }

    override fun showAd(context: Context) {
        Log.d(TAG, "showAd")
        // Whether the placement reports an available ad decides between showing it and reporting a
        // failure to show.
        if (rewardedPlacement.isAdAvailable()) {
            rewardedPlacement.showAd()
        } else {
            Log.w(TAG, "No ad available when requesting to show a rewarded ad.")
            rewardedAdCallback?.onAdFailedToShow(AdError(AdRequest.ERROR_CODE_NO_FILL, "No ad available when requesting to show a rewarded ad.", "DraraTix"))
        }
    }
}
