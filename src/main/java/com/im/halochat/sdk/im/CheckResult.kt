/*
 * Immutable pair of a message string and an integer code, with data-class equality.
 */
package com.im.halochat.sdk.im

data class CheckResult(val message: String, val code: Int)
