/*
 * Builds recording implementations of AdMob's listener and callback interfaces with
 * java.lang.reflect.Proxy, and sends every call to record. calls keeps one readable line per call,
 * which tests compare in order. arguments keeps the raw objects, so a test can take out, for
 * example, the banner View and tap it.
 */
package com.draratix.android

import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardItem

import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Plays AdMob's part for the tests and the example: each listener or callback made here records
 * every call that an adapter makes on it, with its arguments, and logs it under the tag "AdMob".
 */
class AdMob {
    val calls = mutableListOf<String>()
    val arguments = mutableListOf<Any?>()

    inline fun <reified T : Any> listener(): T =
        T::class.java.cast(Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), ::record))

    fun record(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        arguments.addAll(args.orEmpty())
        val call = "${method.name}(${args.orEmpty().joinToString { describe(it) }})"
        Log.d("AdMob", call)
        calls += call
        // A successful rewarded load hands AdMob's show-time callback back to the adapter.
        return if (method.name == "onSuccess") listener<MediationRewardedAdCallback>() else null
    }

    /**
     * Short form for a call line: an AdError as code and message, a View as its layout size such
     * as 320x50, a RewardItem as type and amount, anything else as its simple class name, and null
     * as "null".
     */
    private fun describe(argument: Any?): String = when (argument) {
        is AdError -> "${argument.code} ${argument.message}"
        is View -> "${argument.layoutParams.width}x${argument.layoutParams.height}"
        is RewardItem -> "${argument.getType()} ${argument.getAmount()}"
        else -> argument?.javaClass?.simpleName.toString()
    }
}
