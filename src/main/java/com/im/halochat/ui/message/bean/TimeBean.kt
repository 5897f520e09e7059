/*
 * Wraps a single Long time value in a data class.
 */
package com.im.halochat.ui.message.bean

data class TimeBean(
    val time: Long
)
