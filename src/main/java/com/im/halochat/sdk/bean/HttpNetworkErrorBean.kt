/*
 * Holds a single nullable error string in a data class.
 */
package com.im.halochat.sdk.bean

data class HttpNetworkErrorBean(
    val error: String?
)
