/*
 * Pairs a chat id with an expire duration held as a Long.
 */
package com.im.halochat.ui.chat.bean

data class TimeUpdateBean(
    val chat_id:String,val expire_duration:Long
)
