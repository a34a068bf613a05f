/*
 * Starts the DraraTix SDK for the adapters, with the child flag and user ID set before initialize.
 * The user ID is read on every call, so a later change reaches the SDK at the next start.
 */
package com.draratix.android

import android.content.Context

import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixIf

object DraraTixInitializer {
    /**
     * Hands the DraraTix SDK the child-directed flag and the user ID set in
     * DraraTixAdapterConfiguration, then starts it; the SDK reports the outcome to the listener.
     */
    fun initialize(
        context: Context,
        distributor: String,
        childTreatment: Boolean,
        listener: DraraTixIf.DraraTixInitializationListener
    ) {
        DraraTix.setChildDirected(childTreatment)
        DraraTix.setUserId(DraraTixAdapterConfiguration.userId)
        DraraTix.initialize(context, distributor, listener)
    }
}
