// Stand-in for the DraraTix ads SDK (an ad service, not rebuilt here): only what the adapters call.
// The banner is a plain orange view of the requested size; a tap on it opens nothing.
package com.draratix.android.sdk.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors

sealed class DraraTixBannerSize(val width: Int, val height: Int) {
    class DraraTixAdSizeCustom(width: Int, height: Int) : DraraTixBannerSize(width, height)
}

interface DraraTixBannerListener {
    fun onAdLoaded(ad: DraraTixBannerView)
    fun onAdFailedToLoad(ad: DraraTixBannerView, error: DraraTixErrors)
    fun onAdClicked(ad: DraraTixBannerView)
    fun onAdOpened(ad: DraraTixBannerView)
    fun onAdClosed(ad: DraraTixBannerView)
    fun onAdLeftApplication(ad: DraraTixBannerView)
}

class DraraTixBannerView(
    context: Context,
    attrs: AttributeSet?,
    private val placementName: String,
    size: DraraTixBannerSize
) : View(context, attrs) {
    private var listener: DraraTixBannerListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(size.width, size.height)
        setBackgroundColor(Color.rgb(255, 140, 0))
        setOnClickListener {
            listener?.onAdClicked(this)
            listener?.onAdOpened(this)
            listener?.onAdLeftApplication(this)
            listener?.onAdClosed(this)
        }
    }

    fun setListener(listener: DraraTixBannerListener?) {
        this.listener = listener
    }

    fun loadAd() {
        Log.d(DraraTix.TAG, "banner loadAd('$placementName')")
        if (DraraTix.isOnline(context)) {
            listener?.onAdLoaded(this)
        } else {
            listener?.onAdFailedToLoad(this, DraraTixErrors.NO_NETWORK)
        }
    }

    fun destroy() {
        listener = null
    }
}
