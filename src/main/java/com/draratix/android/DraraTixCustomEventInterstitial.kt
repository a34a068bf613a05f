/*
 * Bridges a DraraTix placement into AdMob custom-event interstitial mediation.
 * requestInterstitialAd validates the context and server parameter, stores the AdMob listener and
 * a weak context reference, and derives the distributor, placement name and child-directed flag.
 * It then runs DraraTixInitializer; on completion it attaches a PlacementListener to the named
 * placement and loads it. Availability becomes onAdLoaded, while start, close and display errors
 * become opened and closed events. showInterstitial must follow a load: it needs the weak context
 * still alive and an available ad before calling showAd, and otherwise it reports the ad closed.
 */
package com.draratix.android

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.annotation.Keep

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementListener

import java.lang.ref.WeakReference

@Keep
class DraraTixCustomEventInterstitial : CustomEventInterstitial, MediationExtrasReceiver {
    companion object {
        private const val TAG = "DraraTixInterstitial"
    }

    /**
     * Held weakly so the stored context can still be collected; showInterstitial only checks
     * whether it is still reachable.
     */
    private var contextWeakReference: WeakReference<Context>? = null
    private var mediationInterstitialListener: CustomEventInterstitialListener? = null
    private var placementName = ""
    /**
     * Looks the placement up again by name on every call, so listener setup, loading and showing
     * all act on the name set by the last request that passed the early checks.
     */
    private fun getInterstitialPlacement(): Placement = DraraTix.getPlacement(placementName)

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun requestInterstitialAd(
        context: Context,
        listener: CustomEventInterstitialListener,
        serverParameter: String?,
        mediationAdRequest: MediationAdRequest,
        extras: Bundle?
    ) {
        if (context.isContextInvalid() || serverParameter == null) {
            listener.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Context is invalid or server parameters are null", "DraraTix"))
            return
        }

        this.mediationInterstitialListener = listener
        contextWeakReference = WeakReference(context)
        val distributor = serverParameter.getDistributor()
        // The argument passed here is "Interstitial", whereas the banner passes an empty string
        // and the rewarded adapter passes "Rewarded".
        placementName = serverParameter.getPlacementName("Interstitial")
        val childTreatment = mediationAdRequest.taggedForChildDirectedTreatment() == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE

        if (distributor == null) {
            Log.e(TAG, "Distributor is invalid, initialization failed")
            listener.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Distributor is invalid, initialization failed", "DraraTix"))
            return
        }

        // Placement work waits for initialization to complete; a failed initialization reaches
        // AdMob as a no-fill load failure.
        DraraTixInitializer.initialize(context, distributor, childTreatment, object : DraraTixIf.DraraTixInitializationListener {
            override fun initializationComplete() {
                val draraTixPlacementListener = object : PlacementListener {
                    override fun onAdAvailable(placement: Placement) {
                        mediationInterstitialListener?.onAdLoaded()
                    }

                    override fun onAdNotAvailable(placement: Placement) {
                        Log.i(TAG, "No interstitial ad available")
                        mediationInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "No interstitial ad available", "DraraTix"))
                    }

                    // Expiry is not forwarded to AdMob.
                    override fun onAdExpired(placement: Placement) {}

                    override fun onAdStarted(placement: Placement) {
                        mediationInterstitialListener?.onAdOpened()
                    }

                    override fun onAdClosed(placement: Placement, finished: Boolean) {
                        mediationInterstitialListener?.onAdClosed()
                    }

                    // A display failure reaches AdMob as a close, the same outcome
                    // showInterstitial gives when it cannot show.
                    override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {
                        Log.i(TAG, "Interstitial display error: $draraTixError")
                        mediationInterstitialListener?.onAdClosed()
                    }
                }

                // The listener is set before loadAd so the availability result is delivered; each
                // call fetches the placement by name again.
                getInterstitialPlacement().setPlacementListener(draraTixPlacementListener)
                getInterstitialPlacement().loadAd()
            }

            override fun initializationFailed() {
                Log.e(TAG, "DraraTix initialization failed")
                mediationInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "DraraTix initialization failed", "DraraTix"))
            }
        })
    }

    override fun showInterstitial() {
        // A collected context ends the show attempt with a close event, so AdMob still sees the
        // interstitial end.
        if (contextWeakReference?.get() == null) {
            Log.w(TAG, "A valid Context is required to show DraraTix.")
            mediationInterstitialListener?.onAdClosed()
            return
        }

        // Shows only when the placement reports a loaded ad; progress then arrives through the
        // listener set during the request.
        if (getInterstitialPlacement().isAdAvailable()) {
            getInterstitialPlacement().showAd()
        } else {
            Log.w(TAG, "No ad available when requesting to show a interstitial ad.")
            mediationInterstitialListener?.onAdClosed()
        }
    }
}
