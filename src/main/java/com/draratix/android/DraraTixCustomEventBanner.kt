/*
 * Bridges a DraraTix banner into AdMob custom-event mediation. requestBannerAd checks the context
 * and server parameter, derives the distributor, placement name and child-directed flag, then runs
 * DraraTixInitializer. The DraraTixBannerView is built at the AdMob size, given a listener and
 * loaded only after initialization completes. That listener relays each banner event to the AdMob
 * listener stored by the request, and every failure path reports ERROR_CODE_NO_FILL under the
 * "DraraTix" domain. onDestroy detaches and destroys the view that the last request created.
 */
package com.draratix.android

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.annotation.Keep

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.draratix.android.sdk.banner.DraraTixBannerListener
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.banner.DraraTixBannerView
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.DraraTixIf

import java.lang.ref.WeakReference

@Keep
class DraraTixCustomEventBanner : CustomEventBanner {
    companion object {
        private const val TAG = "DraraTixBanner"
    }

    /**
     * Saved by requestBannerAd only after the first validity check passes; the safe calls
     * elsewhere turn events arriving while it is null into no-ops.
     */
    private var adMobBannerListener: CustomEventBannerListener? = null
    /**
     * Created inside the initialization callback, so it stays null until initialization completes
     * and becomes null again after onDestroy.
     */
    private var bannerView: DraraTixBannerView? = null
    private var contextWeakReference: WeakReference<Context>? = null
    /**
     * Filled on each request and read later, when initialization completes and the view is built
     * with this name.
     */
    private var placementName = ""

    /**
     * The AdMob width and height pass through unchanged as a custom DraraTix size, so 320x50 stays
     * 320x50.
     */
    private fun getAdSize(size: AdSize): DraraTixBannerSize = DraraTixBannerSize.DraraTixAdSizeCustom(size.width, size.height)

    /**
     * Clears the listener before destroying so the view stops forwarding events to AdMob, then
     * drops the reference; all three steps do nothing if no view was ever built.
     */
    override fun onDestroy() {
        bannerView?.setListener(null)
        bannerView?.destroy()
        bannerView = null
    }

    /**
     * Pause and resume are no-ops; the banner view receives no lifecycle calls from here.
     */
    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun requestBannerAd(
        context: Context,
        listener: CustomEventBannerListener,
        serverParameter: String?,
        size: AdSize,
        mediationAdRequest: MediationAdRequest,
        customEventExtra: Bundle?
    ) {
        // An invalid context or a missing server parameter fails the request at once.
        if (context.isContextInvalid() || serverParameter == null) {
            listener.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Context is invalid or server parameters are null", "DraraTix"))
            return
        }

        this.adMobBannerListener = listener
        contextWeakReference = WeakReference(context)
        // A null distributor ends the request below, before any initialization runs.
        val distributor = serverParameter.getDistributor()
        placementName = serverParameter.getPlacementName("")
        // Only TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE counts as child-directed; any other tag is treated
        // as not child-directed.
        val childTreatment = mediationAdRequest.taggedForChildDirectedTreatment() == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE

        if (distributor == null) {
            Log.e(TAG, "Distributor is invalid, initialization failed")
            listener.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Distributor is invalid, initialization failed", "DraraTix"))
            return
        }

        // Initialization runs on every request, and building the view waits for its completion
        // callback; a failure there is reported through the stored AdMob listener.
        DraraTixInitializer.initialize(context, distributor, childTreatment, object : DraraTixIf.DraraTixInitializationListener {
            override fun initializationComplete() {
                val draraTixBannerView = DraraTixBannerView(context, null, placementName, getAdSize(size))
                bannerView = draraTixBannerView

                // Attached before loadAd so the load result and later user events are relayed,
                // each DraraTix event mapping to the AdMob call with the same meaning.
                draraTixBannerView.setListener(object : DraraTixBannerListener {
                    override fun onAdLoaded(ad: DraraTixBannerView) {
                        // The DraraTix view itself is handed to AdMob as the banner to display.
                        adMobBannerListener?.onAdLoaded(ad)
                    }

                    override fun onAdFailedToLoad(ad: DraraTixBannerView, error: DraraTixErrors) {
                        Log.i(TAG, "Banner failed to load: $error")
                        // Every DraraTix load error is reported as ERROR_CODE_NO_FILL, with the
                        // error's string form kept as the message.
                        adMobBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, error.toString(), "DraraTix"))
                    }

                    override fun onAdClicked(ad: DraraTixBannerView) {
                        adMobBannerListener?.onAdClicked()
                    }

                    override fun onAdOpened(ad: DraraTixBannerView) {
                        adMobBannerListener?.onAdOpened()
                    }

                    override fun onAdClosed(ad: DraraTixBannerView) {
                        adMobBannerListener?.onAdClosed()
                    }

                    override fun onAdLeftApplication(ad: DraraTixBannerView) {
                        adMobBannerListener?.onAdLeftApplication()
                    }
                })

                draraTixBannerView.loadAd()
            }

            override fun initializationFailed() {
                Log.e(TAG, "DraraTix initialization failed")
                adMobBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "DraraTix initialization failed", "DraraTix"))
            }
        })
    }
}
