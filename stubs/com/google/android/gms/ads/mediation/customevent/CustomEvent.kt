// Stand-in for the Google Mobile Ads SDK (AdMob, the host that loads the adapters): only what they call.
package com.google.android.gms.ads.mediation.customevent

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest

interface CustomEvent {
    fun onDestroy()
    fun onPause()
    fun onResume()
}

interface CustomEventBanner : CustomEvent {
    fun requestBannerAd(
        context: Context,
        listener: CustomEventBannerListener,
        serverParameter: String?,
        size: AdSize,
        mediationAdRequest: MediationAdRequest,
        customEventExtra: Bundle?
    )
}

interface CustomEventInterstitial : CustomEvent {
    fun requestInterstitialAd(
        context: Context,
        listener: CustomEventInterstitialListener,
        serverParameter: String?,
        mediationAdRequest: MediationAdRequest,
        extras: Bundle?
    )
    fun showInterstitial()
}

/**
 * Unlike the SDK's CustomEventListener, onAdClicked and onAdLeftApplication sit only on the banner
 * listener, and the int overload of onAdFailedToLoad is absent.
 */
interface CustomEventListener {
    fun onAdFailedToLoad(adError: AdError)
    fun onAdOpened()
    fun onAdClosed()
}

interface CustomEventBannerListener : CustomEventListener {
    fun onAdLoaded(view: View)
    fun onAdClicked()
    fun onAdLeftApplication()
}

interface CustomEventInterstitialListener : CustomEventListener {
    fun onAdLoaded()
}
