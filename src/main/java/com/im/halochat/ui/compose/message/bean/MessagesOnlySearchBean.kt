/*
 * Holds message-only search results; null means no list was supplied.
 */
package com.im.halochat.ui.compose.message.bean

import com.im.halochat.sdk.bean.MessageItemBean

data class MessagesOnlySearchBean(
    val message: List<MessageItemBean>? = null
)
