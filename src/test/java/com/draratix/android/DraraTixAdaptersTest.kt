/*
 * Checks the three DraraTix adapters against the DraraTix SDK classes and the AdMob recorder under
 * Robolectric. Each helper builds an adapter and makes its request at once, passing a new proxy
 * from the same recorder, so calls holds every callback of a test in order. Tests then compare
 * those calls, or the messages the SDK logged under the DraraTix tag, with expected lists.
 */
package com.draratix.android

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View

import com.draratix.android.sdk.consent.ConsentStatus
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DraraTixAdaptersTest {
    /**
     * A server parameter that parses fully: distributor d-42 and placement Home, which then show
     * up in the SDK log and as the reward name.
     */
    private val home = """{"distributor":"d-42","placementName":"Home"}"""
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty recorder.
     */
    private val admob = AdMob()

    /**
     * child becomes the request's child-directed tag; the banner test passes 1 and expects
     * setChildDirected(true) in the SDK log.
     */
    private fun requestBanner(parameter: String?, context: Context = this.context, child: Int = 0) =
        DraraTixCustomEventBanner().apply {
            requestBannerAd(context, admob.listener(), parameter, AdSize(320, 50), MediationAdRequest(child), null)
        }

    private fun requestInterstitial(parameter: String?, context: Context = this.context) =
        DraraTixCustomEventInterstitial().apply {
            requestInterstitialAd(context, admob.listener(), parameter, MediationAdRequest(0), null)
        }

    private fun loadRewarded(parameter: String?, context: Context = this.context) =
        DraraTixCustomEventRewarded().apply {
            // The literal "parameter" matches
            // MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, so getServerParameter
            // finds the value; a null parameter is stored as null.
            val serverParameters = Bundle().apply { putString("parameter", parameter) }
            loadRewardedAd(MediationRewardedAdConfiguration(context, serverParameters, 0), admob.listener())
        }

    /**
     * Only the message text of lines logged under the DraraTix tag, in logging order.
     */
    private fun sdkLog() = ShadowLog.getLogsForTag("DraraTix").map { it.msg }

    @Test
    fun consentIsStoredAndPushedToTheSdk() {
        DraraTixAdapterConfiguration.setHasUserConsent(true)
        assertEquals(ConsentStatus.CONSENT_GIVEN, DraraTixAdapterConfiguration.consentStatus)
        DraraTixAdapterConfiguration.setHasUserConsent(false)
        assertEquals(ConsentStatus.CONSENT_DECLINED, DraraTixAdapterConfiguration.consentStatus)
        // The SDK log shows each consent change pushed as it happens, in order.
        assertEquals(listOf("setConsentStatus(CONSENT_GIVEN)", "setConsentStatus(CONSENT_DECLINED)"), sdkLog())
    }

    @Test
    fun userIdReachesTheSdkWhenAnAdapterStartsIt() {
        DraraTixAdapterConfiguration.userId = "u-7"
        requestInterstitial(home)
        // Only membership is checked, because the log also holds the child flag, initialize and
        // load lines.
        assertTrue("setUserId(u-7)" in sdkLog())
    }

    @Test
    fun bannerLoadsRelaysATapAndIsSilentAfterOnDestroy() {
        val banner = requestBanner(home, child = 1)
        assertTrue(sdkLog().containsAll(listOf("setChildDirected(true)", "initialize(d-42)", "banner loadAd('Home')")))
        // single() also proves that onAdLoaded was the only call with arguments so far; any other
        // argument would fail the test here.
        val view = admob.arguments.single() as View
        view.performClick()
        banner.onDestroy()
        // This tap after onDestroy adds nothing: the expected list holds the four calls of the
        // first tap only.
        view.performClick()
        assertEquals(
            listOf("onAdLoaded(320x50)", "onAdClicked()", "onAdOpened()", "onAdLeftApplication()", "onAdClosed()"),
            admob.calls
        )
    }

    @Test
    fun interstitialLoadsShowsAndClosesASecondShowAtOnce() {
        val interstitial = requestInterstitial(home)
        interstitial.showInterstitial()
        interstitial.showInterstitial()
        // The second show gives onAdClosed at once, with no onAdOpened, because no ad is left.
        assertEquals(listOf("onAdLoaded()", "onAdOpened()", "onAdClosed()", "onAdClosed()"), admob.calls)
    }

    @Test
    fun rewardedAdapterInitializesAndReportsItsVersions() {
        val rewarded = DraraTixCustomEventRewarded()
        rewarded.initialize(context, admob.listener(), emptyList())
        assertEquals(listOf("onInitializationSucceeded()"), admob.calls)
        assertEquals(VersionInfo(0, 0, 420), rewarded.getVersionInfo())
        assertEquals(VersionInfo(6, 0, 2), rewarded.getSDKVersionInfo())
    }

    @Test
    fun rewardedLoadsPlaysRewardsAndFailsASecondShow() {
        val rewarded = loadRewarded(home)
        rewarded.showAd(context)
        rewarded.showAd(context)
        // onSuccess hands back the show-time callback. The first show then plays the whole ad and
        // rewards Home with 1. The second show finds no ad and fails with code 3.
        assertEquals(
            listOf(
                "onSuccess(DraraTixCustomEventRewarded)", "onVideoStart()", "onAdOpened()", "reportAdImpression()",
                "onVideoComplete()", "onUserEarnedReward(Home 1)", "onAdClosed()",
                "onAdFailedToShow(3 No ad available when requesting to show a rewarded ad.)"
            ),
            admob.calls
        )
    }

    @Test
    fun aParameterWithoutAUsableDistributorFailsEachAdapter() {
        // Three ways to lack a distributor: a missing key, text that is not JSON, and a blank
        // value. getValue turns each of them into null.
        requestBanner("""{"placementName":"Home"}""")
        requestInterstitial("not JSON")
        loadRewarded("""{"distributor":" "}""")
        val error = "(3 Distributor is invalid, initialization failed)"
        // Banner and interstitial report the failure through onAdFailedToLoad, and rewarded
        // through onFailure, all with code 3 and the same message.
        assertEquals(listOf("onAdFailedToLoad$error", "onAdFailedToLoad$error", "onFailure$error"), admob.calls)
    }

    @Test
    fun aMissingPlacementNameGivesEachAdapterItsFallback() {
        val parameter = """{"distributor":"d-42"}"""
        requestBanner(parameter)
        requestInterstitial(parameter)
        loadRewarded(parameter)
        // Fallbacks differ by format: the banner gets an empty name, while interstitial and
        // rewarded get their format names.
        assertEquals(
            listOf("banner loadAd('')", "placement loadAd('Interstitial')", "placement loadAd('Rewarded')"),
            sdkLog().filter { "loadAd" in it }
        )
    }

    @Test
    fun aNullParameterOrAFinishingActivityEndsTheRequest() {
        // finish() marks the Activity as finishing, so isContextInvalid is true for it.
        val activity = Robolectric.buildActivity(Activity::class.java).create().get().apply { finish() }
        requestBanner(null)
        requestInterstitial(home, activity)
        loadRewarded(null)
        loadRewarded(home, activity)
        val error = "(3 Context is invalid or server parameters are null)"
        // Banner and interstitial use one message for both causes, while rewarded names each cause
        // separately.
        assertEquals(
            listOf(
                "onAdFailedToLoad$error", "onAdFailedToLoad$error",
                "onFailure(3 Server parameters are null)", "onFailure(3 Context is invalid)"
            ),
            admob.calls
        )
    }

    @Test
    fun withoutANetworkEachAdapterReportsTheFailedInitialization() {
        // With no active network, DraraTix.isOnline is false, so initialize reports
        // initializationFailed to every adapter.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        requestBanner(home)
        requestInterstitial(home)
        loadRewarded(home)
        val error = "(3 DraraTix initialization failed)"
        assertEquals(listOf("onAdFailedToLoad$error", "onAdFailedToLoad$error", "onFailure$error"), admob.calls)
    }
}
