/*
 * Moshi decodes a list of chain parameters, where each entry pairs a string key with a Long value.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronChainParametersBean(
    @Json(name = "chainParameter") val chainParameter: List<ParameterItem>? = null,
) {
    /**
     * A missing key or value field decodes as null.
     */
    @JsonClass(generateAdapter = true)
    data class ParameterItem(
        @Json(name = "key") val key: String? = null,
        @Json(name = "value") val value: Long? = null,
    )
}
