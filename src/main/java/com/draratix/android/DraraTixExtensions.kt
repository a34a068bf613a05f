/*
 * Reads the adapters' inputs: whether the context is still usable, and two fields of the JSON
 * server parameter. That parameter arrives as a String for banners and interstitials, and inside a
 * Bundle for rewarded ads.
 */
package com.draratix.android

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.android.gms.ads.mediation.MediationConfiguration

import org.json.JSONException
import org.json.JSONObject

/**
 * True for an Activity that is finishing or destroyed.
 */
internal fun Context.isContextInvalid(): Boolean = this is Activity && (isFinishing || isDestroyed)

/**
 * The server parameter is the JSON object set in the custom event's configuration, for example
 * {"distributor":"d-42","placementName":"Home"}. A blank or missing value, or text that is not
 * JSON, gives null.
 */
private fun String.getValue(name: String): String? = try {
    // optString gives an empty string for a missing key, so ifBlank turns missing, empty and
    // whitespace-only values alike into null; {"distributor":" "} gives null.
    JSONObject(this).optString(name).ifBlank { null }
} catch (e: JSONException) {
    null
}

internal fun String.getDistributor(): String? = getValue("distributor")

internal fun String.getPlacementName(fallback: String): String = getValue("placementName") ?: fallback

internal fun Bundle.getServerParameter(): String? = getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD)
