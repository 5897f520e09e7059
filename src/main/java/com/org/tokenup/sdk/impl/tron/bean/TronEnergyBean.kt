/*
 * Holds a response with a Long "energy_required" value that defaults to 0, and an optional nested
 * result that has a Boolean flag and a message.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronEnergyBean(
    @Json(name = "energy_required")
    val energyRequired: Long = 0,
    @Json(name = "result")
    val result: Result? = null
) {
    @JsonClass(generateAdapter = true)
    data class Result(
        @Json(name = "result")
        val result: Boolean = false,
        @Json(name = "message")
        val message: String? = null
    )
}
