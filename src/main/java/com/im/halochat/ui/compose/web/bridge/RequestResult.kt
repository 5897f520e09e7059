/*
 * Result of a docs bridge request: status code, optional payload and error.
 */
package com.im.halochat.ui.compose.web.bridge

data class RequestResult(
    val code: Int,
    val payload: String? = null,
    val error: Any? = null
)
