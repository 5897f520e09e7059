/*
 * Bundles toast message data: text, optional content, style type and a duration that defaults to
 * two seconds.
 */
package com.im.halochat.utils

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class ToastInfo(
    val message: String,
    val content: String? = null,
    val type: ToastType = ToastType.Normal,
    val duration: Duration = 2.toDuration(DurationUnit.SECONDS)
)
