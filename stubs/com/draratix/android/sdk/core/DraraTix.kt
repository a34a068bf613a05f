// Stand-in for the DraraTix ads SDK (an ad service, not rebuilt here): only what the adapters call.
// It logs what it receives under the tag "DraraTix", and an ad is there whenever the device is online.
package com.draratix.android.sdk.core

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement

object DraraTix {
    internal const val TAG = "DraraTix"

    private val placements = HashMap<String, Placement>()
    private var context: Context? = null

    fun setConsentStatus(consentStatus: ConsentStatus) {
        Log.d(TAG, "setConsentStatus($consentStatus)")
    }

    fun setUserId(userId: String?) {
        Log.d(TAG, "setUserId($userId)")
    }

    fun setChildDirected(childDirected: Boolean) {
        Log.d(TAG, "setChildDirected($childDirected)")
    }

    fun initialize(context: Context, distributor: String, listener: DraraTixIf.DraraTixInitializationListener) {
        Log.d(TAG, "initialize($distributor)")
        this.context = context.applicationContext
        if (isOnline(context)) listener.initializationComplete() else listener.initializationFailed()
    }

    fun getPlacement(name: String): Placement = placements.getOrPut(name) { Placement(name) }

    @Suppress("DEPRECATION")
    internal fun isOnline(context: Context? = this.context): Boolean =
        context?.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}

enum class DraraTixErrors { NO_NETWORK, NO_AD_AVAILABLE }

interface DraraTixIf {
    interface DraraTixInitializationListener {
        fun initializationComplete()
        fun initializationFailed()
    }
}
