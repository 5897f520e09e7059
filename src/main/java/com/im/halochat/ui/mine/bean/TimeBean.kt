/*
 * Labelled time option; time defaults to zero, select to false.
 */
package com.im.halochat.ui.mine.bean

data class TimeBean(
    val content: String,
    var time: Long = 0,
    var select: Boolean = false
)
