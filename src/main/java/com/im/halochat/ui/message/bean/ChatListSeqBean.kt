/*
 * Holds an optional list of chat sequence entries, which is null by default.
 */
package com.im.halochat.ui.message.bean

data class ChatListSeqBean(
    val list: List<ChatSeqItem>? = null
)
