package com.im.halochat.sdk.bean

/**
 * 消息网络状态
 */
data class WSNetworkErrorBean(
    val status_code: Int
)
