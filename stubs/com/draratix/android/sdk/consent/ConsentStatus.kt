// Stand-in for the DraraTix ads SDK (an ad service, not rebuilt here): only what the adapters call.
package com.draratix.android.sdk.consent

enum class ConsentStatus { CONSENT_STATUS_UNKNOWN, CONSENT_GIVEN, CONSENT_DECLINED }
