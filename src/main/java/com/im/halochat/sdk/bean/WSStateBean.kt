package com.im.halochat.sdk.bean

/**
 * 消息连接状态
 */
data class WSStateBean(
    val state: Int
)
