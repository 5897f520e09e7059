package com.im.halochat.ui.compose.message.dialog

/**
 * Reordering the constants changes their ordinal values.
 */
enum class SelectType {
    CONTRACT, //通讯录
    SESSION, //群聊
    GLOBAL, //全局
    GROUP, //同群组
    NET //全网
}
