package com.draratix.android

import android.util.Log

import androidx.annotation.Keep

import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTix

@Keep
object DraraTixAdapterConfiguration {
    private const val TAG = "DraraTixConfiguration"

    var userId: String? = null
    set(value) {
        Log.d(TAG, "User ID set to ${value}")
        field = value
    }

    /**
     * Starts as unknown and stays that way until setHasUserConsent is called; it is internal so
     * the adapters in this package can read it.
     */
    internal var consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN

    /**
     * Adds the consent to DraraTix
     *
     * @param hasUserConsent Whether the user has given consent to DraraTix or not
     */
    fun setHasUserConsent(hasUserConsent: Boolean) {
        Log.d(TAG, "Consent value set to ${if (hasUserConsent) "GIVEN" else "DECLINED"}")
        consentStatus = if (hasUserConsent) {
            ConsentStatus.CONSENT_GIVEN
        } else {
            ConsentStatus.CONSENT_DECLINED
        }

        // The new status is stored here and also pushed to the DraraTix SDK.
        DraraTix.setConsentStatus(consentStatus)
    }
}
