/*
 * Drives each DraraTix adapter once, as AdMob would, under Robolectric, and takes its inputs from
 * JVM system properties. Connectivity, consent and the user ID are set before any adapter runs. A
 * single AdMob recorder hands out every listener, so its arguments list collects what all the
 * adapters pass back, including the banner View that is then tapped. The interstitial and the
 * rewarded ad are each shown twice, so the second show finds the ad already used up.
 */
package com.draratix.android

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start: plays AdMob's part under Robolectric, the Android host. Each adapter is made from its
 * class name, as AdMob does from a custom event's configuration, and run once; the adapters', the
 * SDK stand-in's and AdMob's log lines go to the console. Inputs: -Dparameter (the server
 * parameter), -Dconsent=true|false, -DuserId=..., -Dchild=1 and -Doffline=true.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobExample {
    /**
     * Creates the named class in this package through its no-argument constructor. An unknown name
     * throws ClassNotFoundException. The cast to T is unchecked, so a wrong type fails only where
     * the caller stores the result.
     */
    private fun <T> adapter(name: String): T {
        @Suppress("UNCHECKED_CAST")
        return Class.forName("com.draratix.android.$name").getDeclaredConstructor().newInstance() as T
    }

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        if (System.getProperty("offline") == "true") {
            // With no active network, DraraTix.isOnline returns false, so SDK initialization
            // fails.
            shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        }
        System.getProperty("consent")?.let { DraraTixAdapterConfiguration.setHasUserConsent(it.toBoolean()) }
        System.getProperty("userId")?.let { DraraTixAdapterConfiguration.userId = it }
        val parameter: String? = System.getProperty("parameter")
        // Integer.getInteger parses the property as an int: -Dchild=1 gives 1, and a missing or
        // non-numeric value gives the default 0.
        val child = Integer.getInteger("child", 0)
        val admob = AdMob()

        val banner = adapter<CustomEventBanner>("DraraTixCustomEventBanner")
        banner.requestBannerAd(context, admob.listener(), parameter, AdSize(320, 50), MediationAdRequest(child), null)
        // After a successful load, the only View recorded is the banner passed to onAdLoaded.
        // After a failed load there is no View, so nothing is tapped.
        admob.arguments.filterIsInstance<View>().forEach { it.performClick() }
        banner.onDestroy()

        val interstitial = adapter<CustomEventInterstitial>("DraraTixCustomEventInterstitial")
        interstitial.requestInterstitialAd(context, admob.listener(), parameter, MediationAdRequest(child), null)
        interstitial.showInterstitial()
        interstitial.showInterstitial()

        val rewarded = adapter<Adapter>("DraraTixCustomEventRewarded")
        rewarded.initialize(context, admob.listener(), emptyList())
        println("Adapter version ${rewarded.getVersionInfo()}, SDK version ${rewarded.getSDKVersionInfo()}")
        val serverParameters = Bundle().apply {
            // The key is the one getServerParameter reads, so the rewarded adapter finds the value
            // there; without -Dparameter a null is stored.
            putString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, parameter)
        }
        rewarded.loadRewardedAd(MediationRewardedAdConfiguration(context, serverParameters, child), admob.listener())
        (rewarded as MediationRewardedAd).showAd(context)
        // The first show used up the ad, so this one goes to onAdFailedToShow.
        rewarded.showAd(context)
    }
}
