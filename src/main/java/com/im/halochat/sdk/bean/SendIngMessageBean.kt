/*
 * Pairs a chat id with one MessageItemBean; both are required.
 */
package com.im.halochat.sdk.bean

data class SendIngMessageBean(
    val chat_id: String,
    val message: MessageItemBean
)
