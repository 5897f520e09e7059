/*
 * Holds a TRON account's address, balance and creation time parsed from JSON, with defaults for
 * absent keys.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronAccountBean(
    @Json(name = "address") val address: String? = null,
    @Json(name = "balance") val balance: Long = 0,
    @Json(name = "create_time") val createTime: Long = 0,
)
