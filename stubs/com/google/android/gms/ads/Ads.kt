// Stand-in for the Google Mobile Ads SDK (AdMob, the host that loads the adapters): only what they call.
package com.google.android.gms.ads

data class AdError(val code: Int, val message: String, val domain: String)

class AdSize(val width: Int, val height: Int)

class AdRequest {
    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

class RequestConfiguration {
    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
    }
}
