/*
 * Pairs a token string with an expiry Long that can be reassigned.
 */
package com.im.halochat.ui.chat.bean

data class UpLoadTokenBean(
    val token:String,var expiry:Long
)
