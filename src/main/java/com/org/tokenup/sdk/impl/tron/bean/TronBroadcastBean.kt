/*
 * Models a Tron broadcast reply. Every property has a default, so a sparse reply still
 * deserializes, with result false, txid empty and code and message null.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TronBroadcastBean(
    @param:Json(name = "result") val result: Boolean = false,
    @param:Json(name = "txid") val txid: String = "",
    @param:Json(name = "code") val code: String? = null,
    @param:Json(name = "message") val message: String? = null
)
