/*
 * Groups three read-only integer settings named count, enable and time.
 */
package com.im.halochat.ui.chat.bean

data class SpeakLimit(val count: Int, val enable: Int, val time: Int)
