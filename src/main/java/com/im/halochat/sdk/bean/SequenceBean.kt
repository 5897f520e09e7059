/*
 * Pairs a sequence number with a message type, an open flag and a chat.
 */
package com.im.halochat.sdk.bean

data class SequenceBean(val sequence: Long, val msgType: Int, var isOpen: Boolean = false, var chatId: String = "")
