package com.im.halochat.sdk.bean

/**
 * 聊天会话列表消息数据模型
 */
class Messages(
    val data: List<MessageInfo>,
    val requestCode: Int = 0,
    val resultCode: Int = 1
)
