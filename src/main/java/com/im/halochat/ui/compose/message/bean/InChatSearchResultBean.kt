package com.im.halochat.ui.compose.message.bean

import com.im.halochat.sdk.bean.MessageItemBean

/**
 * Search result items with the total count
 */
data class InChatSearchResultBean(
    val items: List<MessageItemBean> = emptyList(),
    val total: Int = 0
)
