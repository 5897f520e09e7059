/*
 * Generic holder of a message, a code, a typed data payload and a nullable error string.
 */
package com.im.halochat.sdk.im

data class CommonResult<T>(val message: String, val code: Int, val data: T, val error: String?)
