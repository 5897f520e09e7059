/*
 * Pairs an error message with its numeric code as an immutable value.
 */
package com.im.halochat.sdk.im

data class ErrorResult(
    val message: String,
    val code: Int
)
