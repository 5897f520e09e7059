/*
 * Holds a TRON account's bandwidth and energy limits and usage. Every count defaults to 0 when its
 * JSON key is missing, and the key names keep their mixed capitalization.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronAccountResourceBean(
    @Json(name = "NetLimit") val netLimit: Long = 0,
    @Json(name = "NetUsed") val netUsed: Long = 0,
    @Json(name = "freeNetLimit") val freeNetLimit: Long = 0,
    @Json(name = "freeNetUsed") val freeNetUsed: Long = 0,
    @Json(name = "EnergyLimit") val energyLimit: Long = 0,
    @Json(name = "EnergyUsed") val energyUsed: Long = 0,
)
