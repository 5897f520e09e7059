/*
 * Holds a message signature string plus an optional address that defaults to null.
 */
package com.org.tokenup.sdk.bean

data class ProviderSignMessageResult(
    val signature: String,
    val address: String? = null,
)
