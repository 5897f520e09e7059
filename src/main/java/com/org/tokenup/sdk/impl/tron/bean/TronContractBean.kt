/*
 * Moshi decodes a contract call response into constant results as strings, the energy used, and a
 * nested result flag with a message.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronContractBean(
    @Json(name = "constant_result") val constantResult: List<String>? = emptyList(),
    @Json(name = "energy_used") val energyUsed: Long = 0,
    @Json(name = "result") val result: Result? = null,
) {
    /**
     * A missing result flag defaults to false, which looks the same as an explicit false.
     */
    @JsonClass(generateAdapter = true)
    data class Result(
        @Json(name = "result") val result: Boolean = false,
        @Json(name = "message") val message: String? = null,
    )
}
