package com.im.halochat.sdk.bean

import com.im.halochat.ui.chat.bean.PayLoadBean

/**
 * 混合消息的消息体
 */
data class MixMsgContent(
    val text: PayLoadBean?,
    val sources: List<MixMsgItemBean> = emptyList()
)
