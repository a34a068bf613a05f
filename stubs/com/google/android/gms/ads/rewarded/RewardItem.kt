// Stand-in for the Google Mobile Ads SDK (AdMob, the host that loads the adapters): only what they call.
package com.google.android.gms.ads.rewarded

interface RewardItem {
    fun getAmount(): Int
    fun getType(): String
}
